/*
 * Reacts to a dialog button on the recording details screen. Only button value -1 navigates back,
 * and only when the fragment has a playback session; every other value does nothing.
 */
package e.a.a.a.a.moviedetails;

import app.toast.alert.AlertBase.ButtonListener;
import app.AppNavigator;
import app.mainmenu.PlaybackSession;

import java.util.Objects;

public final class DialogButtonListener implements ButtonListener {
    public final RecordingDetailsFragment fragment;

    @Override
    public final void onDialogButtonClicked(int i) {
        RecordingDetailsFragment recordingDetailsFragment = this.fragment;
        Objects.requireNonNull(recordingDetailsFragment);
        if (i == -1) {
            PlaybackSession playbackSession = recordingDetailsFragment.playbackSession;
            // The session must be an AppNavigator for the cast below.
            if (playbackSession != null) {
                ((AppNavigator) playbackSession).navigateBack(true);
            }
        }
    }

    public DialogButtonListener(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
