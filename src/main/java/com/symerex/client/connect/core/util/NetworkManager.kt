package com.symerex.client.connect.core.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import app.di.AppComponent
import app.logging.Logger2 as MobiLog
import app.content.loader.InternetCheckTask
import app.content.loader.InternetTester
import app.content.loader.ViewUtils
import app.toast.alert.AlertBase
import app.toast.alert.GenericAlert
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.util.NetworkUtil
import com.ncc.tv.platform.R
import java.util.concurrent.CopyOnWriteArraySet
import rx.Single

/**
 * Handles connectivity and airplane-mode broadcasts. It also tracks the verified internet state
 * and notifies listeners of each.
 */
class NetworkManager : BroadcastReceiver() {

    val context: Context = AppManager.getContext()
    /**
     * Starts false. The first true verification fires onInternetRestored, while a first false
     * fires nothing.
     */
    var connected = false
        private set
    /**
     * Copy-on-write sets let listeners add or remove themselves during a notification; each loop
     * walks a snapshot, and a duplicate add is ignored.
     */
    private val networkChangeListeners: MutableSet<NetworkChangeListener> = CopyOnWriteArraySet()
    private val internetStateListeners: MutableSet<InternetStateListener> = CopyOnWriteArraySet()

    fun addNetworkChangeListener(listener: NetworkChangeListener) {
        networkChangeListeners.add(listener)
    }

    /**
     * Returns whether the network is connected or not.
     */
    val isNetworkConnected: Boolean
        get() = NetworkUtil.isConnected(context)

    /**
     * Records the network type as a Crashlytics key.
     *
     * @param networkInfo
     */
    private fun logNetworkType(networkInfo: NetworkUtil.NetworkInfo) {
        Crashlytics.setCustomKey("network_type", networkInfo.networkType.value)
    }

    fun removeNetworkChangeListener(listener: NetworkChangeListener) {
        networkChangeListeners.remove(listener)
    }

    /**
     * Set connected state with listeners notification
     *
     * @param connected connected state to be set
     */
    private fun setInternetConnected(connected: Boolean) {
        // Listeners hear only transitions, never a repeat of the same state.
        if (this.connected != connected) {
            this.connected = connected
            if (connected) {
                for (listener in internetStateListeners) {
                    listener.onInternetRestored()
                }
            } else {
                for (listener in internetStateListeners) {
                    listener.onInternetLost()
                }
            }
        }
    }

    /**
     * Show an error message for airplane mode
     */
    private fun showAirplaneModeError(context: Context) {
        val alertBuilder = GenericAlert.Builder()
        alertBuilder.titleId = R.string.airplane_mode_error_title
        alertBuilder.messageId = R.string.airplane_mode_error_message
        // The dialog cannot be dismissed, so the user must pick exit or settings.
        alertBuilder.setCancelable(false)
        alertBuilder.positiveButtonTextId = R.string.airplane_mode_error_exit_button
        alertBuilder.negativeButtonTextId = R.string.airplane_mode_settings_button
        alertBuilder.buttonListener = AirplaneModeDialogListener(context)
        alertBuilder.show()
    }

    /**
     * Verify the internet connection with an [InternetTester]
     *
     * @return single to get verification result
     */
    fun verifyInternetConnection(): Single<Boolean> {
        // The check runs only when subscribed, on the subscriber's scheduler. The state is updated
        // before downstream sees the result. On an error the state is left unchanged.
        return Single.fromCallable(InternetCheckTask(InternetTester()))
            .doOnSuccess { isInternetVerified ->
                setInternetConnected(isInternetVerified)
            }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val level = EventConstants.LogLevel.INFO
        // Skips the sticky broadcast replayed on registration, so listeners hear only real
        // changes.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action && !isInitialStickyBroadcast) {

            // Network type has changed. Inform any listeners.
            val networkConnected = NetworkUtil.isConnected(context)
            // A new network needs a new IPv6 probe.
            ipv6CheckRequired = true
            if (networkConnected) {
                MobiLog.getLog().logData.deviceInfo.DeviceNetworkType = NetworkUtil.getNetworkInfo(context).networkType.value
            }
            val networkInfo = NetworkUtil.getNetworkInfo(context)
            // The network type is recorded on both connect and disconnect.
            logNetworkType(networkInfo)
            if (networkConnected) {
                MobiLog.getLog().log(TAG, level, "Network Connected.")

                // Let the listeners know that connectivity has been reestablished.
                for (listener in networkChangeListeners) {
                    listener.onNetworkConnected(networkInfo)
                }
            } else {
                MobiLog.getLog().log(TAG, level, "Network Disconnected.")

                // The network has dropped. Notify the listeners
                for (listener in networkChangeListeners) {
                    listener.onNetworkDisconnected()
                }
            }
        } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED == intent.action && !AppManager.isSupported()) {
            if (NetworkUtil.isAirplaneModeOn(context)) {
                showAirplaneModeError(context)
            }
        }
    }

    /** True while the network is connected (the device has a network; see [connected] for the internet). */
    val online: Boolean
        get() = isNetworkConnected

    /** Whether the IPv6 probe (TestIpv6Connectivity) still has to run for the current network. */
    @Volatile
    var ipv6CheckRequired = true

    /** Listeners of the verified internet state. */
    val listeners: MutableSet<InternetStateListener>
        get() = internetStateListeners

    fun isConnected(): Boolean = isNetworkConnected

    /** Whether the device has a network; the startup tasks skip their requests without one. */
    val isNetworkOnline: Boolean
        get() = isNetworkConnected

    /** Whether requests can go out now (a network is connected). */
    val isReady: Boolean
        get() = isNetworkConnected

    fun isNetworkAvailable(): Boolean = isNetworkConnected

    /** Same as [verifyInternetConnection]. */
    fun checkInternetAccess(): Single<Boolean> = verifyInternetConnection()

    fun showAirplaneModeDialog(context: Context) {
        showAirplaneModeError(context)
    }

    /** Records the current network type for the logs and crash reports. */
    fun updateNetworkInfo(networkInfo: NetworkUtil.NetworkInfo) {
        MobiLog.getLog().logData.deviceInfo.DeviceNetworkType = networkInfo.networkType.value
        logNetworkType(networkInfo)
    }

    /**
     * Tells the user that the network is there but the service cannot be reached, offering the network settings.
     */
    fun showNetworkError(activity: Activity) {
        val alertBuilder = GenericAlert.Builder()
        alertBuilder.titleId = R.string.no_network_error_title
        alertBuilder.messageId = R.string.network_connection_error
        alertBuilder.setButtonTextIds(R.string.network_settings, -1, R.string.close)
        alertBuilder.buttonListener = AlertBase.ButtonListener { which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
        alertBuilder.show(activity)
    }

    interface NetworkChangeListener {

        /**
         * Call when the network state changes.
         *
         * @param networkInfo containing the NetworkType and NetworkState enums.
         */
        fun onNetworkConnected(networkInfo: NetworkUtil.NetworkInfo)

        /**
         * Call when the network state changes. Technically, this will be called any time a network
         * state changes, except if that state change results in a connected network.
         */
        fun onNetworkDisconnected()
    }

    /**
     * Called only when a verification result differs from the previous one.
     */
    interface InternetStateListener {

        /**
         * Call when the internet connection state changes to connected
         */
        fun onInternetRestored()

        /**
         * Call when the internet connection state changes to disconnected
         */
        fun onInternetLost()
    }

    private class AirplaneModeDialogListener internal constructor(private val context: Context) : AlertBase.ButtonListener {
        override fun onDialogButtonClicked(which: Int) {
            // NEW_TASK is required to start an activity from a context that may not be an
            // Activity. Either button then exits the app.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            ViewUtils.exitApp()
        }
    }

    companion object {
        val TAG = NetworkManager::class.java.simpleName

        /**
         * Resolved from the dependency graph on every access; it throws a ClassCastException if
         * the dependencies are not a RestComponent.
         */
        @JvmStatic
        val instance: NetworkManager
            get() = (AppManager.getDependencies() as AppComponent.RestComponent).getNetworkManager()

        /** [instance], for Kotlin callers that write `NetworkManager.getInstance()`. */
        @JvmName("instanceOf")
        fun getInstance(): NetworkManager = instance
    }
}
