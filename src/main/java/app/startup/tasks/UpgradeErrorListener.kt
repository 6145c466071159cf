/*
 * Fails the version check task when its alert cannot be shown.
 */
package app.startup.tasks

import app.toast.alert.AlertBase.FailedToShowCallback
import com.symerex.client.connect.core.ui.alert.SimpleException

class UpgradeErrorListener(
    val task: AppVersionCheckTask
) : FailedToShowCallback {
    override fun onFailedToShow() {
        task.taskError(SimpleException("App Check Failed"))
    }
}
