package platform.client.connect.core.common.startup.sequence

import app.task.sequence.Composable
import app.task.sequence.ContextTask
import app.task.sequence.SequentialTask
import app.task.sequence.TaskToCompletable

/**
 * Collects groups of [ContextTask]s that run one after another; callers concatenate [subsequences]
 * themselves.
 */
class DefaultSequenceBuilder {
    private val transformer = TaskToCompletable()

    val subsequences: MutableList<Composable> = mutableListOf()

    /** Adds one group whose tasks run in the order given. */
    fun add(vararg tasks: ContextTask): DefaultSequenceBuilder = apply {
        subsequences.add(SequentialTask(tasks.asList(), transformer))
    }
}
