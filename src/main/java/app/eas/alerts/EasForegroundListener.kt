/*
 * Restarts the mobile EAS controller as the app moves between background and foreground. Going to
 * the background pauses and then stops it. Coming to the foreground stops any running instance,
 * registers its listener with the login controller again, subscribes it to profile selection
 * status, and starts it only when no profile selection is pending.
 */
package app.eas.alerts

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.eas.MobileEASController
import app.di.AppComponent
import app.lifecycle.ForegroundListener

class EasForegroundListener(private val mobileController: MobileEASController) : ForegroundListener {
    override fun onBackground(isInBackground: Boolean) {
        mobileController.pause()
        mobileController.stop()
    }

    override fun onForeground(useLocalIp: Boolean, fromBackground: Boolean) {
        mobileController.stop()
        // This cast throws if AppManager.dependencies is not a RestComponent.
        val loginController = (AppManager.dependencies as AppComponent.RestComponent).getLoginController()
        loginController.registerListener(mobileController.listener)
        mobileController.subscription = mobileController.getProfileManager().getProfileSelectionStatusObservable()
                .subscribe(mobileController.profileSelectionAction)
        if (!mobileController.getProfileManager().isProfileSelectionNeeded()) {
            mobileController.start()
        }
    }
}
