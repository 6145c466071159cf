/*
 * An EAS alert handler whose handling and clearing do nothing and finish at once; the constructor
 * arguments go straight to the base class.
 */
package app.eas.alerts

import app.eas.EasAlertHandler
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Completable

class NoOpEasAlertHandler(easAPI: EAS,
                          ccm: ClientConfig,
                          profileManager: ProfileManager)
    : EasAlertHandler(easAPI, ccm, profileManager) {

    /**
     * The alert and fipsCode are ignored, and subscribers get onCompleted at once.
     */
    override fun handleAlert(alert: Alert, fipsCode: String): Completable {

        return Completable.complete()
    }

    override fun clearAlerts(): Completable {
        return Completable.complete()
    }
}
