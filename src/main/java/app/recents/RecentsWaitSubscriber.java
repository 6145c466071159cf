/*
 * A Completable source that blocks the subscribing thread until no recents saves are pending, for
 * at most five seconds, then completes. It publishes a fresh one-count latch in
 * RecentsManager.idleLatch, which releaseWaiters opens when the pending count reaches zero.
 * Completion is signalled whether the saves finished, the wait timed out or the thread was
 * interrupted.
 */
package app.recents;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.logging.Logger2;

public final class RecentsWaitSubscriber implements rx.Completable.OnSubscribe {
    public static final RecentsWaitSubscriber INSTANCE = new RecentsWaitSubscriber();

    @Override // rx.Completable.OnSubscribe
    public final void call(rx.CompletableSubscriber completableSubscriber) {
        // With nothing pending no latch is made and the source completes at once.
        if (RecentsManager.pendingCount > 0) {
            CountDownLatch latch = new CountDownLatch(1);
            RecentsManager.idleLatch = latch;
            // The last save may have finished before the latch was published.
            if (RecentsManager.pendingCount == 0) {
                latch.countDown();
            }
            Logger2.getInstance().log(RecentsManager.TAG, EventConstants.LogLevel.DEBUG, "waitForRecentsEventToFinish, Pending RecentsEvents");
            try {
                // await returns false after five seconds; the timeout is only logged and the
                // source still completes.
                if (!latch.await(5L, TimeUnit.SECONDS)) {
                    Logger2.getInstance().log(RecentsManager.TAG, EventConstants.LogLevel.ERROR, "Timed out waiting for recents event to finish");
                }
            } catch (InterruptedException e) {
                // An interrupt also ends the wait and falls through to completion.
                Logger2.getInstance().log(RecentsManager.TAG, EventConstants.LogLevel.ERROR, "waitForRecentsEventToFinish, Interrupted thread {}", e.getMessage());
            }
        }
        Logger2.getInstance().log(RecentsManager.TAG, EventConstants.LogLevel.DEBUG, "waitForRecentsEventToFinish, Done.");
        completableSubscriber.onCompleted();
    }
}
