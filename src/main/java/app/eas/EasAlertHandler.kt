package app.eas

import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Completable

/**
 * Presents the emergency alerts (EAS) that reach the user's county, and takes them down again.
 */
abstract class EasAlertHandler(protected val easAPI: EAS,
                               protected val clientConfig: ClientConfig,
                               protected val profileManager: ProfileManager) {

    /** Presents [alert], received for the county [fipsCode]. */
    abstract fun handleAlert(alert: Alert, fipsCode: String): Completable

    /** Takes down the alerts presented so far. */
    abstract fun clearAlerts(): Completable
}
