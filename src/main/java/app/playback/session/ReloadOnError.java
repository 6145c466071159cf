/*
 * Error callback of a DAI stream reload. It logs the failure and posts a PlaybackErrorRunnable
 * carrying the error that caused the reload, not the reload's own error.
 */
package app.playback.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

/**
 * The DAI stream could not be reloaded: the original error is reported.
 */
public final class ReloadOnError implements Action1<Throwable> {
    public final LivePlaybackSession session;
    public final String message;
    public final long error;

    public ReloadOnError(LivePlaybackSession session, String message, long error) {
        this.session = session;
        this.message = message;
        this.error = error;
    }

    @Override
    public void call(Throwable throwable) {
        Logger2.getInstance().log(LivePlaybackSession.TAG, EventConstants.LogLevel.WARN, "stream reload failed: {}", throwable);
        // Posted on the session's handler, so the listeners are called on that handler's thread.
        session.handler.post(new PlaybackErrorRunnable(session, message, error));
    }
}
