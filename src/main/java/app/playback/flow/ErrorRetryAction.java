/*
 * Rx callback that ignores its value and restarts playback on the fragment with the fragment's
 * current mediaUri and playbackConfiguration.
 */
package app.playback.flow;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class ErrorRetryAction implements rx.functions.Action1 {
    public final MobilePlaybackFragment fragment;

    public ErrorRetryAction(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object throwable) {
        fragment.startPlayback(fragment.mediaUri, fragment.playbackConfiguration);
    }
}
