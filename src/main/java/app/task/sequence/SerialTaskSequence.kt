package app.task.sequence

/** A [TaskSequenceBuilder] of [ContextTask]s, each run through a [SequenceEmitter] one after another. */
class SerialTaskSequence : TaskSequenceBuilder<ContextTask>(TaskToCompletable())
