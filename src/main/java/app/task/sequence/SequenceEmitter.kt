/*
 * Runs a ContextTask inside a Completable and blocks the subscribing thread until the task
 * finishes. A TaskListener records any error and releases the latch, and the emitter then
 * completes or fails accordingly.
 */
package app.task.sequence

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants
import java.util.concurrent.CountDownLatch
import rx.CompletableEmitter
import rx.functions.Action1

/** Runs a task and reports its completion state to the emitter, blocking until the task finishes. */
class SequenceEmitter(val task: ContextTask) : Action1<CompletableEmitter> {
    lateinit var countDownLatch: CountDownLatch
    var error: Throwable? = null

    override fun call(emitter: CompletableEmitter) {
        // An already completed task completes at once without running.
        if (task.isCompleted()) {
            Logger2.getInstance().log("Sequence", EventConstants.LogLevel.INFO, "Task Already Completed: [${task.taskName}]")
            emitter.onCompleted()
            return
        }

        emitter.setCancellation(SequenceCancellation(this))
        // The latch and listener must be set before execute(), since a task that finishes
        // synchronously calls the listener inside execute().
        countDownLatch = CountDownLatch(1)
        task.listener = TaskListener(this)
        Logger2.getInstance().log("Sequence", EventConstants.LogLevel.INFO, "Task Executing... [${task.taskName}]")
        task.execute()
        try {
            countDownLatch.await()
            error?.let {
                Logger2.getInstance().log("Sequence", EventConstants.LogLevel.DEBUG, "Exception for task: $task exception: $it")
                emitter.onError(it)
            } ?: run {
                emitter.onCompleted()
            }
        } catch (err: InterruptedException) {
            // An interruption while waiting fails the Completable with the InterruptedException.
            emitter.onError(err)
        }
    }
}
