/*
 * Completes the owning deregister task when its error alert fails to show.
 */
package app.startup.tasks

import app.toast.alert.AlertBase

class DeregisterRetryListener(val owner: DeviceDeregisterTask) : AlertBase.FailedToShowCallback {
    override fun onFailedToShow() {
        owner.taskComplete()
    }
}
