package app.client.shared.base.core.lifecycle

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Runs work that waits for a resumed activity: each task in [tasks] runs once, on the next
 * [handle] (an allowed activity resumed) or [runTasks], on the main thread.
 */
class OnResumeTaskHandler(val currentActivityProvider: () -> Activity?) {

    val tasks = ConcurrentLinkedQueue<Runnable>()

    val handler = Handler(Looper.getMainLooper())

    /** An activity resumed: runs the waiting tasks when there is one to run them on. */
    fun handle() {
        if (currentActivityProvider() != null) {
            runTasks()
        }
    }

    fun runTasks() {
        while (true) {
            val task = tasks.poll() ?: break
            task.run()
        }
    }
}
