package app.toast.alert

import app.di.AppComponent
import app.lifecycle.AppLifecycleListener
import com.symerex.client.connect.core.AppManager

/**
 * AppLifecycleListener that dismisses the alert when the app
 * returns to the foreground and the network is connected.
 */
class ForegroundAlertDismisser
/**
 * Creates a new ForegroundAlertDismisser object.
 *
 */
constructor(val manager: AlertManager) : AppLifecycleListener {

    // Stays registered across foregrounds while offline; it removes itself only once a foreground
    // finds the network connected.
    @Override
    override fun onForeground(isUserTriggered: Boolean, isSilent: Boolean)
    {
        // Only dismiss the alert if the network is actually connected
        if((AppManager.dependencies as AppComponent.PlatformConfig).networkStatus().isNetworkConnected)
        {
            // dismissAlert also unregisters this listener through clearListeners, so the
            // removeListener below repeats that.
            manager.dismissAlert()
            AppManager.appLifecycle.removeListener(this)
        }
    }

    @Override
    override fun onBackground(isUserTriggered: Boolean)
    {
        // Don't do anything here
    }
}
