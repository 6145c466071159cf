package app.task.sequence

import rx.Completable

/** Turns [Task]s into completables so they can be executed in compositional abstractions. */
interface TaskTransformer<T : Task> {
    /**
     * Called once per task when a group builds its completable.
     */
    fun toCompletable(task: T): Completable
}
