/*
 * Wraps each ContextTask in a SequenceEmitter so it runs when subscribed.
 */
package app.task.sequence

import rx.Completable

/** Creates completables from [ContextTask]s. */
class TaskToCompletable : TaskTransformer<ContextTask> {
    override fun toCompletable(task: ContextTask): Completable = Completable.fromEmitter(SequenceEmitter(task))
}
