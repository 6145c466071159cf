package app.task.sequence

import rx.functions.Cancellable

/** Cancels the emitter's task when the emitter is cancelled. */
class SequenceCancellation(val sequence: SequenceEmitter) : Cancellable {
    /**
     * Only forwards to the task. Task.cancel does nothing unless the task overrides it.
     */
    override fun cancel() = sequence.task.cancel()
}
