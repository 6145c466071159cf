/*
 * Click handler that plays the recording details fragment's current content through its playback
 * session, which must be a non-null AppNavigator. It reads content at click time, so if
 * ContentUpdateAction has replaced the content, the new content is what plays.
 */
package e.a.a.a.a.moviedetails;

import android.view.View;

import app.AppNavigator;

public final class PlayClickListener implements View.OnClickListener {
    public final RecordingDetailsFragment fragment;

    @Override
    public final void onClick(View view) {
        RecordingDetailsFragment recordingDetailsFragment = this.fragment;
        ((AppNavigator) recordingDetailsFragment.playbackSession).playContent(recordingDetailsFragment.content);
    }

    public PlayClickListener(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
