/*
 * Initializes the app component source taken from the app's dependencies, then sets a companion
 * flag shared by all instances, so isCompleted reports done for every later instance.
 */
package app.startup.tasks

import android.content.Context
import app.di.AppComponent.RestComponent
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager

class CoreInitTask(context: Context) : ContextTask(context) {
    override fun execute() {
        (AppManager.dependencies as RestComponent).getAppComponentSource().get().initialize()

        Companion.completed = true

        taskComplete()
    }

    override fun isCompleted(): Boolean {
        return Companion.completed
    }

    companion object {
        var completed = false
    }
}
