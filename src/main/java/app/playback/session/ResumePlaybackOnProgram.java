package app.playback.session;

import app.client.core.ui.common.playback.PlaybackSession;
import rx.functions.Action1;

/**
 * Live playback resumes on the program now on air (a program end pending since the pause is
 * logged first).
 */
public final class ResumePlaybackOnProgram implements Action1<PlaybackSession> {
    public final LivePlaybackSession session;

    public ResumePlaybackOnProgram(LivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(PlaybackSession programSession) {
        session.onProgramUpdate(programSession);
    }
}
