/*
 * Player state callback for the recording details fragment that always navigates back. When
 * playWhenReady is set and the state is 4 or 2, it first runs the fragment's onReady action, if
 * one is set.
 */
package e.a.a.a.a.moviedetails;

import recording.series.RecordingItem;
import app.AppNavigator;

public final class PlayerStateListener implements RecordingItem {

    public final RecordingDetailsFragment fragment;

    @Override
    public final void onStateChanged(boolean playWhenReady, int state) {
        RecordingDetailsFragment fragment = this.fragment;
        // For example, playWhenReady true with state 4 calls onReady and then goes back, while
        // playWhenReady false with state 4 only goes back.
        if (playWhenReady && (state == 4 || state == 2)) {
            rx.functions.Action0 onReady = fragment.onReady;
            if (onReady != null) {
                onReady.call();
            }
            AppNavigator appNavigator = (AppNavigator) fragment.playbackSession;
            appNavigator.navigateBack(true);
            return;
        }
        ((AppNavigator) fragment.playbackSession).navigateBack(true);
    }

    public PlayerStateListener(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
