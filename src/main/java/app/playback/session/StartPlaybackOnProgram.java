package app.playback.session;

import app.client.core.ui.common.playback.PlaybackSession;
import rx.functions.Action1;

/**
 * Live playback started on a program: its start is logged, then the video start.
 */
public final class StartPlaybackOnProgram implements Action1<PlaybackSession> {
    public final LivePlaybackSession session;

    public StartPlaybackOnProgram(LivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(PlaybackSession programSession) {
        session.program = programSession.getProgram();
        session.logProgramStart(session.program);
        session.logVideoStart(programSession);
    }
}
