package app.task.sequence

import rx.Completable

/**
 * Builds a completable from groups of [Task]s. Each group runs its tasks in order,
 * and the groups are concatenated in the order they were added.
 */
open class TaskSequenceBuilder<T : Task>(val transformer: TaskTransformer<T>) {
    /**
     * One entry per addTasks call, kept in the order added.
     */
    private val subsequences = mutableListOf<Composable>()

    /** The groups added so far, in order; a caller may append a [MergedTask] as its own step. */
    val steps: MutableList<Composable>
        get() = subsequences

    /** The transformer the groups use, for steps built outside [addTasks]. */
    val runner: TaskTransformer<T>
        get() = transformer

    /**
     * Groups run one after another in list order. With no groups added, the concatenation
     * completes immediately.
     */
    fun build(): Completable = Completable.concat(
                    subsequences.map { it.toCompletable() }
    )

    fun addTasks(tasks: List<T>) = apply {
        // Each call adds one group, so separate calls never interleave their tasks.
        subsequences.add(SequentialTask(tasks, transformer))
    }

    fun addTaskArray(vararg tasks: T) = apply { addTasks(tasks.asList()) }
}
