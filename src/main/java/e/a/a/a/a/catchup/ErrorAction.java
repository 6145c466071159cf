/*
 * Error callback that logs a failed load of a required channel at error level under the fragment's
 * tag, passing the throwable as the message argument.
 */
package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

public final class ErrorAction implements rx.functions.Action1 {
    public static final ErrorAction INSTANCE = new ErrorAction();

    @Override
    public final void call(Object obj) {
        Throwable th = (Throwable) obj;
        Logger2.getInstance().log(CatchupFragment.TAG, EventConstants.LogLevel.ERROR, "Error while loading required channel: {}", new Object[]{th});
    }
}
