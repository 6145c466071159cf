package app.toast.alert

import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.util.NetworkUtil

/**
 * Network listener that dismisses the alert once the network is connected again.
 */
class NetworkRestoreListener
/**
 * Creates a new NetworkRestoreListener object.
 *
 */
constructor(val manager: AlertManager) : NetworkManager.NetworkChangeListener {

    @Override
    override fun onNetworkConnected(info: NetworkUtil.NetworkInfo)
    {
        // Fires on any reconnection. dismissAlert unregisters this listener through
        // clearListeners, so it acts at most once per alert.
        manager.dismissAlert()
    }

    @Override
    override fun onNetworkDisconnected()
    {
        // Don't need to do anything here
    }
}
