package com.symerex.client.connect.core.location

import app.logging.Logger2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * State of the user-location detection that the location check task runs at startup, and the
 * timer that detects the location again every [pollTime] seconds while the app is in the
 * foreground.
 */
object LocationDetectionManager {

    /** Seconds between two detections (the client config's "location_poll_interval"). */
    @JvmStatic
    var pollTime: Int = 0

    @JvmStatic
    @Volatile
    var isLocationDetectionInProgress: Boolean = false

    @JvmStatic
    @Volatile
    var isLocationDetectionComplete: Boolean = false

    private var refreshTimer: Subscription? = null

    private val refreshCallback = object : LocationChecker.Callback {
        override fun isEnabled(): Boolean = refreshTimer != null

        override fun onSuccess() {
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "User location refreshed")
        }

        override fun onFailure(isAddressNotAvailable: Boolean) {
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "User location refresh failed, address available: {}", !isAddressNotAvailable)
        }
    }

    /** Detects the location again every [pollTime] seconds; [immediately] also detects it now. */
    @Synchronized
    fun startRefreshTimer(immediately: Boolean) {
        stopRefreshTimer()
        if (pollTime <= 0) {
            return
        }
        val period = pollTime.toLong()
        refreshTimer = Observable.interval(if (immediately) 0L else period, period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refresh() }
    }

    @Synchronized
    fun stopRefreshTimer() {
        refreshTimer?.unsubscribe()
        refreshTimer = null
    }

    /** The app went to the background: no detection until the location check runs again. */
    fun disable() {
        stopRefreshTimer()
    }

    private fun refresh() {
        val activity = AppManager.getCurrentActivity() ?: return
        AppManager.dependencies.getLocationChecker()
                .checkLocation(activity, refreshCallback, LocationChecker.LOCATION_MODE.LOCATION_REFRESH)
    }

    private const val TAG = "LocationDetectionManager"
}
