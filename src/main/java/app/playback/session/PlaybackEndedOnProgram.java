package app.playback.session;

import app.client.core.ui.common.playback.PlaybackSession;
import rx.functions.Action1;

/**
 * Live playback ended: the program being watched is logged as ended.
 */
public final class PlaybackEndedOnProgram implements Action1<PlaybackSession> {
    public final LivePlaybackSession session;

    public PlaybackEndedOnProgram(LivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(PlaybackSession programSession) {
        session.logProgramEnd(programSession.getProgram());
    }
}
