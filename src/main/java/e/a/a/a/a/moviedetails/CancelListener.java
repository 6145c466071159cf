/*
 * Handles cancelling a dialog on the recording details screen by navigating back; it does nothing
 * when the fragment has no playback session.
 */
package e.a.a.a.a.moviedetails;

import android.content.DialogInterface;

import app.AppNavigator;
import app.mainmenu.PlaybackSession;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final RecordingDetailsFragment fragment;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        PlaybackSession playbackSession = this.fragment.playbackSession;
        if (playbackSession != null) {
            // The session must be an AppNavigator, or this cast throws.
            AppNavigator appNavigator = (AppNavigator) playbackSession;
            appNavigator.navigateBack(true);
        }
    }

    public CancelListener(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
