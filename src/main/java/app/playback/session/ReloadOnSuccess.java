/*
 * Success callback of a DAI stream reload. It logs, at info level, the hex error code and the
 * message that led to the reload, and tells no listener.
 */
package app.playback.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

/**
 * The DAI stream was reloaded after an error: playback goes on.
 */
public final class ReloadOnSuccess implements Action1<Object> {
    public final LivePlaybackSession session;
    public final String message;
    public final long error;

    public ReloadOnSuccess(LivePlaybackSession session, String message, long error) {
        this.session = session;
        this.message = message;
        this.error = error;
    }

    /**
     * The reload's result is not used.
     */
    @Override
    public void call(Object result) {
        Logger2.getInstance().log(LivePlaybackSession.TAG, EventConstants.LogLevel.INFO, "stream reloaded after error {}: {}",
                Long.toHexString(error), message);
    }
}
