package app.task.sequence

import l0.i
import l0.k0.a.g
import rx.schedulers.Schedulers

/** Represents a group of tasks that are merged and run together on the io scheduler. */
class MergedTask<T : Task>(val tasks: List<T>, private val transformer: TaskTransformer<T>) : Task(), Composable {
    /**
     * Each task is paired with Schedulers.io() separately, not the group as a whole.
     */
    override fun toCompletable(): i = i.f(
        g(
            tasks.map {
                transformer.toCompletable(it).B(Schedulers.io())
            }
        )
    )

    /**
     * Running the merged group as a task reports through this task's own listener.
     */
    override fun execute() {
        toCompletable().z(
            l0.j0.a { taskComplete() },
            l0.j0.b<Throwable> { taskError(it) }
        )
    }
}
