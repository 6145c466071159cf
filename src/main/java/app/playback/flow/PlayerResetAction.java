/*
 * Disables the session controller's callback by clearing its enabled flag; with a null controller
 * it does nothing.
 */
package app.playback.flow;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import app.media.session.PlaybackSessionController;
import rx.functions.Action0;

public final class PlayerResetAction implements Action0 {
    public final PlaybackSessionController sessionController;

    public PlayerResetAction(PlaybackSessionController playbackSessionController) {
        this.sessionController = playbackSessionController;
    }

    @Override
    public final void call() {
        PlaybackSessionController playbackSessionController = this.sessionController;
        String str = MobilePlaybackFragment.TAG;
        if (playbackSessionController != null) {
            // The controller itself stays in place; only its callback's enabled flag is cleared.
            playbackSessionController.controllerCallback.enabled = false;
        }
    }
}
