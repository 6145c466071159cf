package app.playback.session;

import app.client.core.ui.common.playback.PlaybackSession;
import rx.functions.Action1;

/**
 * The live player is visible again: the video start is logged with the program on air.
 */
public final class VisibilityOnProgram implements Action1<PlaybackSession> {
    public final LivePlaybackSession session;

    public VisibilityOnProgram(LivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(PlaybackSession programSession) {
        session.logVideoStart(programSession);
    }
}
