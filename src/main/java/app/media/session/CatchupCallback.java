package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.playback.model.SessionModel;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Error fallback of a session lookup. A catch-up request whose recording cannot be found ends
 * with no model (the session then reports the content as unavailable); any other failure goes on
 * to the session's error handler.
 */
public final class CatchupCallback implements Func1<Throwable, SessionModel> {
    public final PlaybackSessionController.PlaybackRequest request;

    public CatchupCallback(PlaybackSessionController.PlaybackRequest request) {
        this.request = request;
    }

    @Override
    public SessionModel call(Throwable error) {
        Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.WARN,
                "session lookup for ref id {} failed: {}", request.sessionRefId, error);
        if (request.isCatchup) {
            return null;
        }
        throw Exceptions.propagate(error);
    }
}
