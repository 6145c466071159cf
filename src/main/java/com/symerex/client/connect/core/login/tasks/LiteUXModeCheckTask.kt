package com.symerex.client.connect.core.login.tasks

import android.content.Context
import app.content.loader.DeviceInfo2
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.ProfileManager

/**
 * Remembers the UX mode (normal, lite, BTE1) of the signed-in profile, so that the next start
 * shows the right screens before the profiles are loaded again.
 */
class LiteUXModeCheckTask(context: Context,
                          private val profileManager: ProfileManager,
                          private val settingsStore: DeviceInfo2) : ContextTask(context) {

    override fun isCompleted(): Boolean = profileManager.getActiveProfile() == null

    override fun execute() {
        profileManager.saveLastKnownUXMode()
        Logger2.getInstance().log(TAG, LogLevel.INFO, "UX mode {} on {}", profileManager.getUXMode(), settingsStore.deviceType)
        taskComplete()
    }

    companion object {
        private const val TAG = "LiteUXModeCheckTask"
    }
}
