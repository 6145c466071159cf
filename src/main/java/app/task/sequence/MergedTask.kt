package app.task.sequence

import rx.Completable
import rx.schedulers.Schedulers

/** Represents a group of tasks that are merged and run together on the io scheduler. */
class MergedTask<T : Task>(val tasks: List<T>, private val transformer: TaskTransformer<T>) : Task(), Composable {
    /**
     * Each task is paired with Schedulers.io() separately, not the group as a whole.
     */
    override fun toCompletable(): Completable = Completable.merge(
            tasks.map {
                transformer.toCompletable(it).subscribeOn(Schedulers.io())
            }
    )

    /**
     * Running the merged group as a task reports through this task's own listener.
     */
    override fun execute() {
        toCompletable().subscribe(
            rx.functions.Action0 { taskComplete() },
            rx.functions.Action1<Throwable> { taskError(it) }
        )
    }
}
