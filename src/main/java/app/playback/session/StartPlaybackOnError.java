package app.playback.session;

import rx.functions.Action1;

/**
 * Live playback started but its program is unknown: the video start is logged without it.
 */
public final class StartPlaybackOnError implements Action1<Throwable> {
    public final LivePlaybackSession session;

    public StartPlaybackOnError(LivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(Throwable throwable) {
        session.logProgramStart(null);
        session.logVideoStart(null);
    }
}
