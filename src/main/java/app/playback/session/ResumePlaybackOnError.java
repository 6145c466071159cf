package app.playback.session;

import rx.functions.Action1;

/**
 * Live playback resumes without a known program: the previous program is ended.
 */
public final class ResumePlaybackOnError implements Action1<Throwable> {
    public final LivePlaybackSession session;

    public ResumePlaybackOnError(LivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(Throwable throwable) {
        session.endProgram();
    }
}
