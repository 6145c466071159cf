package app.client.shared.base.core.sequence.tasks

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.task.sequence.ContextTask

/**
 * Once startup has run, tells the open screens to refresh: they were built before the data that
 * startup loaded (configuration, dictionary, purchases) was there.
 */
class ActivityInitTask(private val activity: Activity) : ContextTask(activity) {

    override fun isCompleted(): Boolean = activity.isFinishing

    override fun execute() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(REFRESH_UI))
        taskComplete()
    }

    companion object {
        const val REFRESH_UI = "com.symerex.mobiconnect.REFRESH_UI"
    }
}
