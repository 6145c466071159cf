package app.playback.session;

import rx.functions.Action1;

/**
 * The live player is visible again but its program is unknown: the video start is logged without it.
 */
public final class VisibilityOnError implements Action1<Throwable> {
    public final LivePlaybackSession session;

    public VisibilityOnError(LivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(Throwable throwable) {
        session.logVideoStart(null);
    }
}
