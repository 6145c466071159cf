/*
 * Completes the owning deregister task once the user dismisses its error alert, letting startup
 * continue after a failed deregistration.
 */
package app.startup.tasks

import app.toast.alert.ErrorAlert.ErrorDismissListener
import com.symerex.client.connect.core.ui.alert.ErrorType

class DeregisterErrorDismissListener(val owner: DeviceDeregisterTask) : ErrorDismissListener {
    override fun onUserDismissedError(it: ErrorType) {
        owner.taskComplete()
    }
}
