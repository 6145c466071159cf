/*
 * A shared, stateless error handler that logs a throwable's message at error level under the
 * playback fragment's tag.
 */
package app.playback.flow;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import rx.functions.Action1;

public final class ErrorMessageLogger implements Action1<Throwable> {
    public static final ErrorMessageLogger INSTANCE = new ErrorMessageLogger();

    @Override
    public final void call(Throwable error) {
        // Only getMessage() is logged, so the exception type and stack trace are not recorded.
        Logger2.getInstance().log(MobilePlaybackFragment.TAG, EventConstants.LogLevel.ERROR, error.getMessage(), new Object[0]);
    }
}
