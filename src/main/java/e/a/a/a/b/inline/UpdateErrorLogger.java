/*
 * Error handler for the reload started by InlinePresenter's updateTask. It casts the error to
 * Throwable and logs its message at error level under the presenter's tag.
 */
package e.a.a.a.b.inline;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;

public final class UpdateErrorLogger implements rx.functions.Action1 {
    public static final UpdateErrorLogger INSTANCE = new UpdateErrorLogger();

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        Logger2.getInstance().log(InlinePresenter.TAG, EventConstants.LogLevel.ERROR, "Failed to update inline view {}", new Object[]{((Throwable) obj).getMessage()});
    }
}
