package com.symerex.client.connect.core.sequencer.task

import android.content.Context
import app.task.sequence.ContextTask
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Base class for tasks whose work is done in a suspending function.
 */
abstract class SuspendingCoreTask(context: Context) : ContextTask(context) {

    var job: Job? = null

    final override fun cancel() {
        // Does nothing when execute has not run yet, because job is still null.
        job?.cancel()
    }

    final override fun execute() {
        job = MainScope().launch(Dispatchers.Default) { executeSuspendingTask() }
        // If the coroutine has already finished, this handler still runs at once, so no result
        // goes unreported.
        job?.invokeOnCompletion {
            // a cancelled task reports neither completion nor an error
            if (it != null) {
                if (it !is CancellationException) {
                    taskError(it)
                }
            } else {
                taskComplete()
            }
        }
    }

    /**
     * Work of the task, run in a coroutine on [Dispatchers.Default].
     * [execute] reports the task complete when this returns, and reports an error
     * when it throws anything other than a cancellation.
     */
    abstract suspend fun executeSuspendingTask()
}
