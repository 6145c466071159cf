/*
 * Fails the geo-fence task with a GEO_LOCATION_ERROR when the user dismisses the alert, whatever
 * error type the alert passes in.
 */
package app.startup.tasks

import app.toast.alert.ErrorAlert.ErrorDismissListener
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException

class GeoFenceDismissHandler(val geoFenceTask: GeoFenceCheckTask) : ErrorDismissListener {
    override fun onUserDismissedError(it: ErrorType) {
        geoFenceTask.taskError(SimpleException(ErrorType.GEO_LOCATION_ERROR))
    }
}
