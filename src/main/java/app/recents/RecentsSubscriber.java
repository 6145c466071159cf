/*
 * Ends one recents save: on success or on error it logs, unsubscribes, lowers
 * RecentsManager.pendingCount and calls releaseWaiters, so a pending RecentsWaitSubscriber can
 * finish.
 */
package app.recents;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

import app.text.LogMessages;

public class RecentsSubscriber extends rx.SingleSubscriber<Boolean> {
    @Override // rx.SingleSubscriber
    public void onError(Throwable th) {
        Logger2.getInstance().log(RecentsManager.TAG, EventConstants.LogLevel.ERROR, LogMessages.withCause(th, LogMessages.text("Error while using recents API: ")), new Object[0]);
        unsubscribe();
        // Counted down on failure too; otherwise a failed save would hold any waiter until its
        // timeout.
        RecentsManager.pendingCount--;
        RecentsManager.releaseWaiters();
    }

    @Override // rx.SingleSubscriber
    public void onSuccess(Boolean bool) {
        Logger2.getInstance().log(RecentsManager.TAG, EventConstants.LogLevel.DEBUG, "Recents API call - Success", new Object[0]);
        // Only a successful save refreshes the watch-next list, using the application context.
        com.symerex.client.connect.tv.android.WatchNextManager.refresh(com.symerex.client.connect.core.AppManager.getContext());
        unsubscribe();
        RecentsManager.pendingCount--;
        RecentsManager.releaseWaiters();
    }
}
