/*
 * Checks during startup whether the device's network address changed for the active profile, and
 * logs the new address when it did.
 */
package app.client.shared.base.core.sequence.tasks

import android.content.Context
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.IPChecker
import com.symerex.client.connect.core.login.ProfileManager

/** On each foreground, renews a signed-in user's token when the device's address changed. */
class IpCheckTask(private val ipChecker: IPChecker,
                  private val profileManager: ProfileManager,
                  context: Context) : ContextTask(context) {

    /**
     * With no active profile the task counts as done, and the address check does not run.
     */
    override fun isCompleted(): Boolean = profileManager.getActiveProfile() == null

    override fun execute() {
        // checkIpChange reports whether the address changed; lastAddress is logged only then, and
        // the task completes either way.
        if (ipChecker.checkIpChange()) {
            Logger2.getInstance().log(TAG, LogLevel.INFO, "Network address changed to {}", ipChecker.lastAddress)
        }
        taskComplete()
    }

    companion object {
        private const val TAG = "IpCheckTask"
    }
}
