/*
 * Error handler that BaseActivity.subscribeToStartupSequence attaches: it logs the failure's
 * message and drops the activity's startup subscription, so the startup callback is never called
 * for that subscription.
 */
package app.recents;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

public final class StartupErrorAction implements rx.functions.Action1 {
    public final BaseActivity owner;

    public StartupErrorAction(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        BaseActivity baseActivity = this.owner;
        Throwable th = (Throwable) obj;
        Logger2.getInstance().log(BaseActivity.TAG, EventConstants.LogLevel.ERROR, "this is an activity subscribing to on error(), message {}", new Object[]{th.getMessage()});
        // Clears the activity's subscription field, so onDestroy later finds nothing left to
        // unsubscribe.
        baseActivity.unSubscribeToStartupSequence();
    }
}
