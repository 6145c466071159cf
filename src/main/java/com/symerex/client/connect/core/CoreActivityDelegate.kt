/*
 * Carries activity behaviour that a ScreenHost delegates to it. It turns two activity results into
 * local broadcasts, registers a receiver that forwards subscription and UI-refresh broadcasts to
 * the host's onRefreshAction, and keeps one alert subscriber attached to the shared AlertQueue.
 * The host calls registerRefreshReceiver and unregisterRefreshReceiver in pairs, and it can call
 * subscribeToEvents repeatedly because the previous subscriber is dropped first.
 */
package com.symerex.client.connect.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import app.logging.Logger2
import app.toast.alert.AlertBase
import app.toast.alert.AlertQueue
import rx.Subscriber
import app.recents.ScreenHost

class CoreActivityDelegate(private val coreActivity: ScreenHost) {

    @JvmField
    var alertSubscriber: Subscriber<AlertBase>? = null
    private val tag: String = CoreActivityDelegate::class.java.simpleName
    /**
     * The host must itself be an Activity; otherwise this cast throws ClassCastException when the
     * delegate is constructed.
     */
    val activity: Activity = coreActivity as Activity
    private val mHandler: Handler = Handler(activity.mainLooper)

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger2.getInstance().log(tag, LogLevel.DEBUG, "Received Intent: " + intent.action)
            // intent.action may be null, and it is passed on unchanged.
            coreActivity.onRefreshAction(intent.action)
        }
    }

    /**
     * Only the two request codes below are handled, and any other result is ignored here; the
     * location branch also forwards resultCode as an extra named after its own action.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            9000 -> {
                Logger2.getInstance().log(tag, LogLevel.DEBUG, "GooglePlayServices result code:" + resultCode + " intent:" + intent)
                val googleServicesIntent = Intent("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE")
                LocalBroadcastManager.getInstance(activity).sendBroadcast(googleServicesIntent)
            }
            30586 -> {
                Logger2.getInstance().log(tag, LogLevel.DEBUG, "Location Settings Request result code:" + resultCode)
                val locationSettingsIntent = Intent("com.symerex.mobiconnect.LOCATION_SETTINGS_STATUS_UPDATE")
                locationSettingsIntent.putExtra("com.symerex.mobiconnect.LOCATION_SETTINGS_STATUS_UPDATE", resultCode)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(locationSettingsIntent)
            }
        }
    }

    fun registerRefreshReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED")
        intentFilter.addAction("com.symerex.mobiconnect.REFRESH_UI")
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(refreshReceiver, intentFilter)
    }

    fun unregisterRefreshReceiver() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver)
        } catch (e: IllegalArgumentException) {
            Logger2.getInstance().log(tag, LogLevel.DEBUG, "RefreshReceiver is already unregistered")
        }

    }

    fun subscribeToEvents() {
        if (alertSubscriber != null) {
            // Unsubscribing the old subscriber first leaves only one live AlertQueue subscription
            // per delegate.
            alertSubscriber!!.unsubscribe()
        }
        alertSubscriber = null
        alertSubscriber = AlertSubscriber(this)
        AlertQueue.getInstance().subscribe(alertSubscriber)
        coreActivity.logScreenView()
    }

}
