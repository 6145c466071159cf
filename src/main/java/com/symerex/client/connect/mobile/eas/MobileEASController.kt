package com.symerex.client.connect.mobile.eas

import app.eas.EasAlertHandler
import app.eas.alerts.NoOpEasAlertHandler
import app.logging.Logger2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.ProfileManager
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Emergency alerts (EAS) on a phone: while the app is in the foreground and a profile is chosen,
 * asks the EAS service for the alerts of the user's county at the interval the client config sets,
 * and hands each new alert to the alert handler.
 */
class MobileEASController {

    /** Starts polling once the user signs in, stops it on sign-out. */
    val listener: LoginListener = object : LoginListener {
        override fun onLoggedIn() {
            start()
        }

        override fun onLoggedOut() {
            stop()
        }
    }

    /** Starts polling when a profile has been chosen. */
    val profileSelectionAction: Action1<Boolean> = Action1 { selected ->
        if (selected == true) {
            start()
        }
    }

    /** The profile-selection subscription of the current foreground; dropped by [stop]. */
    var subscription: Subscription? = null

    private var polling: Subscription? = null
    private val seenAlerts = HashSet<String>()
    private var paused = false

    private val handler: EasAlertHandler by lazy {
        val component = AppManager.dependencies
        NoOpEasAlertHandler(component.getRestConnector().getNewService(EAS::class.java), component.getClientConfig(), component.getProfileManager())
    }

    fun getProfileManager(): ProfileManager = AppManager.dependencies.getProfileManager()

    fun start() {
        paused = false
        if (polling != null) {
            return
        }
        val fipsCode = getProfileManager().getExtendedProperty(ProfileManager.EXT_FIPS_CODE)
        if (fipsCode.isNullOrEmpty()) {
            return
        }
        val configured = AppManager.dependencies.getClientConfig().getInt("eas_poll_interval_secs")
        val interval = if (configured > 0) configured.toLong() else DEFAULT_INTERVAL_SECS
        val api = AppManager.dependencies.getRestConnector().getNewService(EAS::class.java)
        polling = Observable.interval(0, interval, TimeUnit.SECONDS, Schedulers.io())
                .filter { !paused }
                .concatMap { api.getAlerts(fipsCode).toObservable() }
                .subscribe({ alerts ->
                    alerts.filter { it.isFor(fipsCode) && seenAlerts.add(it.id) }
                            .forEach { handler.handleAlert(it, fipsCode).subscribe() }
                }, { error ->
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "EAS polling failed: {}", error.toString())
                    polling = null
                })
    }

    /** Keeps the poll running but skips its requests until the next [start]. */
    fun pause() {
        paused = true
    }

    fun stop() {
        polling?.unsubscribe()
        polling = null
        subscription?.unsubscribe()
        subscription = null
        AppManager.dependencies.getLoginController().unregisterListener(listener)
        handler.clearAlerts().subscribe()
    }

    companion object {
        private const val TAG = "MobileEASController"
        private const val DEFAULT_INTERVAL_SECS = 60L
    }
}
