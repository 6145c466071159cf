package app.client.shared.base.core.sequence.tasks

import android.app.Activity
import android.provider.Settings
import app.content.loader.DeviceInfo2
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/**
 * Checks the device settings the app depends on: the developer option that destroys every
 * activity the user leaves breaks the app's screens, and Google Play services are missing on some
 * devices. Both are logged so that support can see them; neither stops startup.
 */
class SettingsCheckTask(private val activity: Activity, private val settingsStore: DeviceInfo2) : ContextTask(activity) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        val finishesActivities = Settings.Global.getInt(activity.contentResolver,
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0
        if (finishesActivities) {
            Logger2.getInstance().log(TAG, LogLevel.WARN, "\"Don't keep activities\" is on: screens are rebuilt on every return")
        }
        if (settingsStore.isPlayServicesUnsupported()) {
            Logger2.getInstance().log(TAG, LogLevel.INFO, "No Google Play services on this device ({})", settingsStore.deviceModel)
        }
        taskComplete()
    }

    companion object {
        private const val TAG = "SettingsCheckTask"
    }
}
