/*
 * Resumes the shared media session by sending play through its media controller's transport
 * controls.
 */
package app.marketing.playback;

import app.media.session.PlaybackSessionController;
import player.session.MediaSessionHolder;
import rx.functions.Action0;

/**
 * The session already plays the requested content: it only resumes.
 */
public final class DirectAdPlaybackCall implements Action0 {
    public final PlaybackHelper helper;

    public DirectAdPlaybackCall(PlaybackHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call() {
        PlaybackSessionController session = MediaSessionHolder.getInstance().session;
        // With no session in the holder there is nothing to resume, and the call does nothing.
        if (session != null) {
            session.mediaController.getTransportControls().play();
        }
    }
}
