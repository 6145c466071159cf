package app.client.shared.base.core.sequence.tasks

import android.content.Context
import app.content.loader.ConfigProvider
import app.di.ContextHolder
import app.task.sequence.ContextTask

/** Gives the app-wide context holders the application context, for code that runs without one. */
class ContextInitTask(context: Context) : ContextTask(context) {

    override fun isCompleted(): Boolean = ContextHolder.context != null && ConfigProvider.appContext != null

    override fun execute() {
        val appContext = context.applicationContext
        ContextHolder.context = appContext
        if (ConfigProvider.appContext == null) {
            ConfigProvider.appContext = appContext
        }
        taskComplete()
    }
}
