/*
 * Error handler for the first inline load started by InlinePresenter's showTask. It casts the
 * error to Throwable and logs its message at error level.
 */
package e.a.a.a.b.inline;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;

public final class LoadErrorLogger implements rx.functions.Action1 {
    public static final LoadErrorLogger INSTANCE = new LoadErrorLogger();

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        Logger2.getInstance().log(InlinePresenter.TAG, EventConstants.LogLevel.ERROR, "Failed to load inline view {}", new Object[]{((Throwable) obj).getMessage()});
    }
}
