/*
 * Stateless error callback, shared through INSTANCE, that writes the throwable at ERROR level
 * under the helper's log tag.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

/**
 * Logs a failed channel change.
 */
public final class ErrorLogAction implements Action1<Throwable> {
    public static final ErrorLogAction INSTANCE = new ErrorLogAction();

    @Override
    public void call(Throwable throwable) {
        Logger2.getInstance().log(PlaybackHelper.LOG_TAG, EventConstants.LogLevel.ERROR, "channel change failed: {}", throwable);
    }
}
