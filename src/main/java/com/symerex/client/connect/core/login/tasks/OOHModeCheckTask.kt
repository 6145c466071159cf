package com.symerex.client.connect.core.login.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.login.ProfileManager
import java.util.concurrent.CancellationException

/**
 * Stops startup for an account that may not be used out of home when the user is out of home:
 * the alert saying so closes the app when dismissed.
 */
class OOHModeCheckTask(context: Context, private val profileManager: ProfileManager) : ContextTask(context) {

    override fun isCompleted(): Boolean = profileManager.getActiveProfile() == null
            || !profileManager.isInHomeCheckEnabled()
            || profileManager.isUserInHome()
            || profileManager.isOOHUserBlocked() != true

    override fun execute() {
        Handler(Looper.getMainLooper()).post { profileManager.showNoOutOfHomeRightAlert() }
    }

    /** The app is closing or went to the background: release the waiting sequence. */
    override fun cancel() {
        taskError(CancellationException("Out-of-home check stopped"))
    }
}
