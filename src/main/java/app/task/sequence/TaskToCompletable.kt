package app.task.sequence

import l0.i

/** Creates completables from [ContextTask]s. */
class TaskToCompletable : TaskTransformer<ContextTask> {
    /**
     * Each call wraps the given task in a new SequenceEmitter.
     */
    override fun toCompletable(task: ContextTask): i = i.r(SequenceEmitter(task))
}
