/*
 * Bridges Task.Listener callbacks to SequenceEmitter: it stores any error, then releases the
 * latch.
 */
package app.task.sequence

class TaskListener(val sequence: SequenceEmitter) : Task.Listener {
    override fun onCompleted() {
        sequence.countDownLatch.countDown()
    }

    override fun onError(ex: Throwable) {
        sequence.error = ex
        sequence.countDownLatch.countDown()
    }
}
