package app.task.sequence

/**
 * A unit of work that will be executed. A task should contain all necessary pieces to begin
 * immediately when [execute] is called, and it should clean up all threads and resources
 * when finished.
 */
abstract class Task {
    /**
     * Defaults to the runtime class's simple name and is used in sequence log lines.
     */
    open val taskName: String = javaClass.simpleName

    interface Listener {
        fun onCompleted()
        fun onError(throwable: Throwable)
    }

    /**
     * When null, completion and error notifications are dropped, but onFinished still runs.
     */
    var listener: Listener? = null

    /** Begins the task. */
    abstract fun execute()

    /** Notifies the listener that the task is finished. */
    fun taskComplete() {
        // Cleanup runs before the listener, so it has finished by the time a waiting emitter is
        // released.
        onFinished()
        listener?.onCompleted()
    }

    /** Notifies the listener that the task has encountered a fatal error, and has also finished. */
    fun taskError(throwable: Throwable) {
        // Errors get the same cleanup-before-notify order as completion.
        onFinished()
        listener?.onError(throwable)
    }

    /** Implementations can override this method to allow the task to forcibly stop itself.
     * If there is no problem with letting a task complete, then this method can be ignored. */
    open fun cancel() {}

    /** Implementations can override this method to perform some action after the task has finished. */
    open fun onFinished() {}
}
