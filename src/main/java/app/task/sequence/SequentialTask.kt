package app.task.sequence

import rx.Completable

/** Represents an ordered collection of tasks that will be executed in the sequence provided. */
class SequentialTask<T : Task>(private val tasks: List<T>, private val transformer: TaskTransformer<T>) : Task(), Composable {
    /**
     * Tasks are concatenated in list order, so each starts only after the previous one finishes.
     */
    override fun toCompletable(): Completable = Completable.concat(
            tasks.map { transformer.toCompletable(it) }
    )

    /**
     * Reports the whole chain's outcome to this task's listener, so a sequence can nest as a Task.
     */
    override fun execute() {
        toCompletable().subscribe(
            rx.functions.Action0 { taskComplete() },
            rx.functions.Action1<Throwable> { taskError(it) }
        )
    }
}
