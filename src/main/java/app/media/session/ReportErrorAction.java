package app.media.session;

import rx.functions.Action0;

/**
 * Reports an error to the session's state once its player has stopped.
 */
public final class ReportErrorAction implements Action0 {
    public final PlaybackSessionController session;
    public final Throwable error;

    public ReportErrorAction(PlaybackSessionController session, Throwable error) {
        this.session = session;
        this.error = error;
    }

    @Override
    public void call() {
        session.stateTracker.onError(error);
    }
}
