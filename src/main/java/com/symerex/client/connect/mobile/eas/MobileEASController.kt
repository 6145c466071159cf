package com.symerex.client.connect.mobile.eas

import app.download.DownloadClient
import app.download.SingleFileDownloader
import app.eas.EasAlertHandler
import app.eas.alerts.NoOpEasAlertHandler
import app.logging.Logger2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.ProfileManager
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.URL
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
            // stays registered: polling starts again at the next sign-in
            stopPolling()
            handler.clearAlerts().subscribe()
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
    private val downloadClient = DownloadClient()

    /** The audio of the latest alert, once downloaded. */
    @Volatile
    var audioFile: File? = null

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
                            .forEach {
                                downloadAudio(it)
                                handler.handleAlert(it, fipsCode).subscribe()
                            }
                }, { error ->
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "EAS polling failed: {}", error.toString())
                    polling = null
                })
    }

    /**
     * Downloads the audio of [alert] (when it has one) to the app's cache, as `eas/EAS_ALERT.wav`, for the alert to
     * play; a failed download is logged and the alert is shown without it.
     */
    private fun downloadAudio(alert: Alert) {
        val url = alert.audio_url
        if (url.isNullOrEmpty()) {
            return
        }
        try {
            audioFile = SingleFileDownloader(downloadClient, File(AppManager.getContext().cacheDir, "eas"), URL(url)).call()
        } catch (e: IOException) {
            Logger2.getInstance().log(TAG, LogLevel.ERROR, "EAS audio download failed: {}", e.toString())
        }
    }

    private fun stopPolling() {
        polling?.unsubscribe()
        polling = null
    }

    /** Keeps the poll running but skips its requests until the next [start]. */
    fun pause() {
        paused = true
    }

    fun stop() {
        stopPolling()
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
