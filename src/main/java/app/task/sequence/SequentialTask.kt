package app.task.sequence

import l0.i
import rx.internal.operators.CompletableOnSubscribeConcatIterable

/** Represents an ordered collection of tasks that will be executed in the sequence provided. */
class SequentialTask<T : Task>(private val tasks: List<T>, private val transformer: TaskTransformer<T>) : Task(), Composable {
    /**
     * Tasks are concatenated in list order, so each starts only after the previous one finishes.
     */
    override fun toCompletable(): i = i.f(
        CompletableOnSubscribeConcatIterable(
            tasks.map { transformer.toCompletable(it) }
        )
    )

    /**
     * Reports the whole chain's outcome to this task's listener, so a sequence can nest as a Task.
     */
    override fun execute() {
        toCompletable().z(
            l0.j0.a { taskComplete() },
            l0.j0.b<Throwable> { taskError(it) }
        )
    }
}
