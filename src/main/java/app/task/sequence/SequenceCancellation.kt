package app.task.sequence

import l0.j0.d

/** Cancels the emitter's task when the emitter is cancelled. */
class SequenceCancellation(val sequence: SequenceEmitter) : d {
    /**
     * Only forwards to the task. Task.cancel does nothing unless the task overrides it.
     */
    override fun cancel() = sequence.task.cancel()
}
