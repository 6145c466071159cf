package app.eas.alerts

import app.eas.EasAlertHandler
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import l0.i

class NoOpEasAlertHandler(easAPI: EAS,
                          ccm: ClientConfig,
                          profileManager: ProfileManager)
    : EasAlertHandler(easAPI, ccm, profileManager) {

    /**
     * Both methods only return i.c(), and neither uses easAPI, ccm or profileManager.
     */
    override fun handleAlert(alert: Alert, fipsCode: String): i {

        return i.c()
    }

    override fun clearAlerts(): i {
        return i.c()
    }
}
