package app.task.sequence

import android.content.Context

/** A [Task] that requires a [Context] to operate on. */
abstract class ContextTask(val context: Context) : Task() {
    /**
     * Returning true makes SequenceEmitter complete at once without calling execute.
     */
    abstract fun isCompleted(): Boolean
}
