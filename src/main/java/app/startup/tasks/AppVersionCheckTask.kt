/*
 * Runs the startup version check: it records upgrade timing and first-launch state from stored
 * preferences, then asks the server whether this build may run. UpgradeLogger reads the stored and
 * current versions once when it is built, UpgradeApi builds the device-description request, and
 * execute combines them. A deny action shows a blocking alert whose dismiss or show-failure
 * listener fails the task. A non-allow action with a URL opens the upgrade screen and waits for a
 * cancel broadcast. Any other answer, or a request error, completes the task.
 */
package app.startup.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.content.loader.AndroidAppInfo
import app.content.loader.DeviceInfo2
import app.content.loader.DeviceInfoSource
import app.content.loader.PreferenceStore
import app.content.loader.UpgradeChecker
import app.content.loader.dictionary.Dictionary
import app.di.AppComponent.RestComponent
import app.AppNavigator
import app.logging.Logger2
import app.path.PathHelper
import app.task.sequence.ContextTask
import app.toast.alert.ErrorAlert.Builder as ErrorAlertBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.applifecycle.AppUpgradeFinishedEvent
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.UpgradeCheck
import com.ncc.tv.platform.R
import app.common.CollectionUtils
import java.util.Locale

class AppVersionCheckTask(
        context: Context,
        val localBroadcastManager: LocalBroadcastManager,
        val forceUpgradeManager: UpgradeChecker,
        val clientDictionary: Dictionary,
        val appNavigator: AppNavigator,
        val log: Logger2,
        val upgradeApi: UpgradeApi,
        val upgradeLogger: UpgradeLogger) : ContextTask(context) {

    override fun execute() {
        // A version other than the last launched one means the app was upgraded (or freshly installed)
        if (upgradeLogger.lastLaunchedVersion != upgradeLogger.currentVersion) {
            val preferences = upgradeLogger.sharedPrefsManager.prefs
            // Duration is finish minus start in milliseconds: start 10000 and finish 25500 give
            // 15500, reported as "15" seconds. A missing or non-positive difference becomes "NA".
            val upgradeTime = preferences.getLong("app_upgrade_finish_timestamp", 0L) -
                    preferences.getLong("app_upgrade_start_timestamp", 0L)
            val upgradeDuration = if (upgradeTime > 0L) (upgradeTime / 1000).toString() else "NA"
            upgradeLogger.upgradeDuration = upgradeDuration
            upgradeLogger.log.upgradeInfo.update(upgradeLogger.currentVersion, upgradeLogger.previousVersion,
                    upgradeDuration, upgradeTime > 0L)
            upgradeLogger.log.eventManager.eventSubject.onNext(AppUpgradeFinishedEvent())
            val editor = upgradeLogger.sharedPrefsManager.editor
            // Both timestamps are reset to 0, so a later launch without new timestamps reports
            // "NA".
            editor.putLong("app_upgrade_finish_timestamp", 0L)
            editor.apply()
            editor.putLong("app_upgrade_start_timestamp", 0L)
            editor.apply()
        }

        val previousVersion = upgradeLogger.previousVersion
        // previousVersion is empty when no LAST_LAUNCHED_APP_VERSION was stored, which marks a
        // first launch and clears the stored launch type.
        if (CollectionUtils.isEmpty(previousVersion)) {
            upgradeLogger.log.sessionInfo.FirstLaunch = "yes"
            upgradeLogger.sharedPrefsManager.editor.remove("app_launch_type").commit()
        } else {
            upgradeLogger.log.sessionInfo.FirstLaunch = "no"
        }

        // With either upgrade-check flag on, the request goes to the endpoint that also carries
        // the product group.
        val shouldIncludeUser = FeatureFlags.isProductGroupUpgradeCheckEnabled()
                || FeatureFlags.isAppVersionUpgradeCheckEnabled()
        upgradeApi.fetchUpgradeCheck(shouldIncludeUser)
            .subscribe(rx.functions.Action1<UpgradeCheck?> { result ->
                forceUpgradeManager.upgradeCheck = result
                val editor = upgradeLogger.sharedPrefsManager.editor
                // The launched version is saved only when the check succeeds. After an error the
                // stored version stays old, so the upgrade branch above runs again on the next
                // launch.
                editor.putString("LAST_LAUNCHED_APP_VERSION", upgradeLogger.currentVersion)
                editor.apply()

                // A deny action never calls taskComplete; the task ends only through taskError
                // from the alert's dismiss or failed-to-show listener.
                if ("deny" == result?.action) {
                    val message = result?.message.takeIf { CollectionUtils.isNotEmpty(it) }
                            ?: clientDictionary.getString(R.string.device_not_supported)
                    ErrorAlertBuilder(ErrorType.GENERIC_ERROR)
                            .apply {
                                titleId = R.string.error
                                this.message = message
                                analyticsCategory = "NONE"
                                setCancelable(false)
                                dismissListener = ForceUpgradeDismissListener(this@AppVersionCheckTask)
                                failedToShowCallback = UpgradeErrorListener(this@AppVersionCheckTask)
                            }.show()
                } else if (result != null && !CollectionUtils.isEmpty(result.action)
                        && !CollectionUtils.isEmpty(result.url) && "allow" != result.action) {
                    // For any other non-empty action with a URL, completion waits for
                    // UpgradeCancelReceiver to receive the cancel broadcast.
                    val receiver = UpgradeCancelReceiver()
                    localBroadcastManager.registerReceiver(receiver,
                            IntentFilter("com.symerex.mobiconnect.FORCE_UPGRADE_CANCELLED"))
                    upgradeLogger.log.upgradeInfo.update(upgradeLogger.currentVersion,
                            upgradeLogger.previousVersion, upgradeLogger.upgradeDuration, true)
                    val url = PathHelper.getPathPrefix() + PathHelper.context.getString(R.string.path_upgrade) +
                            "?" + "isDeepLink=false"
                    appNavigator.navigate(url, null, 1, Intent())
                } else {
                    upgradeLogger.log.upgradeInfo.update(upgradeLogger.currentVersion,
                            upgradeLogger.previousVersion, upgradeLogger.upgradeDuration, false)
                    taskComplete()
                }
            }, rx.functions.Action1<Throwable> { error ->
                log.log("AppVersionCheck", LogLevel.ERROR, "App check failed with error $error Failing Open....")
                taskComplete()
            })
    }


    /**
     * Reports completion whenever the network manager is not ready; the cast assumes
     * AppManager.dependencies is a RestComponent.
     */
    override fun isCompleted(): Boolean {
        return !(AppManager.dependencies as RestComponent).networkManager().isReady
    }

    override fun onFinished() {

    }

    inner class UpgradeCancelReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Unregistering first means a repeated broadcast cannot call taskComplete a second
            // time through this receiver.
            localBroadcastManager.unregisterReceiver(this)
            taskComplete()
        }
    }

    /**
     * Reads preferences once when built, so its version fields reflect storage at construction,
     * before execute writes the new version.
     */
    class UpgradeLogger(val sharedPrefsManager: PreferenceStore,
                        val log: Logger2, appInfo: DeviceInfoSource) {

        companion object {
            private const val UNKNOWN = "UNKNOWN"
        }

        val currentVersion: String = (appInfo as AndroidAppInfo).appVersion
        var upgradeDuration: String = ""
        val lastLaunchedVersion: String? =
                sharedPrefsManager.prefs.getString("LAST_LAUNCHED_APP_VERSION", UNKNOWN)
        /**
         * The UNKNOWN sentinel marks a missing stored version and is turned into "". On a first
         * install, lastLaunchedVersion is "UNKNOWN" and previousVersion is "".
         */
        val previousVersion: String? = if (lastLaunchedVersion != UNKNOWN) lastLaunchedVersion else ""
    }

    class UpgradeApi(val coreAPI: CoreAPI,
                     val appInfo: DeviceInfoSource,
                     val deviceInfo: DeviceInfo2) {
        /**
         * Builds the request from build properties and app info, lowercasing manufacturer, brand
         * and OS release with the default locale. printUserInfo picks the endpoint, and only
         * checkForAppVersionUpgrade receives the product group string.
         */
        fun fetchUpgradeCheck(printUserInfo: Boolean): rx.Single<out UpgradeCheck> {
            val currentVersion = (appInfo as AndroidAppInfo).appVersion
            val app = (appInfo as AndroidAppInfo).context.getString(R.string.default_config_product_group)
            val hardwareId = deviceInfo.getDeviceId()
            val chipset = Build.MANUFACTURER?.lowercase(Locale.getDefault()) ?: ""
            val deviceBrand = Build.BRAND?.lowercase(Locale.getDefault()) ?: ""
            // Falls back to the manufacturer when the brand is empty
            val brand = if (CollectionUtils.isNotEmpty(deviceBrand)) {
                Build.BRAND?.lowercase(Locale.getDefault()) ?: ""
            } else {
                chipset
            }
            val localeString = (appInfo as AndroidAppInfo).localeString
            val device = deviceInfo.getDeviceName()
            val osVersion = Build.VERSION.RELEASE.lowercase(Locale.getDefault())
            val lang = (appInfo as AndroidAppInfo).getLocaleInfo().language
            return if (printUserInfo) {
                coreAPI.checkForAppVersionUpgrade(app, currentVersion, localeString, device, osVersion,
                    "android", hardwareId, chipset, brand, lang)
            } else {
                coreAPI.checkForAppUpgrade(currentVersion, localeString, device, osVersion,
                    "android", hardwareId, chipset, brand, lang)
            }
        }
    }

}
