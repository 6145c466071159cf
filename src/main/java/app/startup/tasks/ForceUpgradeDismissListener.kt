/*
 * Fails the version check task with an "App Check Failed" error when the user dismisses the alert.
 */
package app.startup.tasks

import app.toast.alert.ErrorAlert.ErrorDismissListener
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException

class ForceUpgradeDismissListener(
    val task: AppVersionCheckTask
) : ErrorDismissListener {
    override fun onUserDismissedError(errorType: ErrorType) {
        task.taskError(SimpleException("App Check Failed"))
    }
}
