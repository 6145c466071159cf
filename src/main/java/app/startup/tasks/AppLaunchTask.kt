/*
 * Records launch-time context for analytics logging and posts an app-launch event as one startup
 * task. execute first fills the logger's event context through initLaunchLog, which runs its body
 * only while mobiLog.contextInitialized is false and sets that flag near its end. As a result,
 * device, app and ad-id data are gathered once per logger, and later runs go straight to the
 * account id and the event. execute then logs the active profile's account id, posts
 * AppLaunchEvent, clears the launch duration and calls taskComplete. isCompleted always returns
 * false, so the task never reports itself as already done.
 */
package app.startup.tasks

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import app.common.CollectionUtils
import app.content.loader.ConfigProvider
import app.content.loader.PreferenceStore
import app.content.loader.dictionary.LanguageResolver
import app.di.AppComponent
import app.logging.Logger2
import app.logging.consumer.OptionalLogConsumer
import app.task.sequence.ContextTask
import app.time.Clock
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.applifecycle.AppLaunchEvent
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.NetworkUtil
import com.ncc.tv.platform.R
import java.io.IOException
import java.util.Locale
import java.util.UUID

class AppLaunchTask(context: Context, val authController: AuthController, val mobiLog: Logger2) : ContextTask(context) {

    override fun execute() {
        if (!mobiLog.contextInitialized) {
            initLaunchLog(context)
        }
        val accountId = (AppManager.component as AppComponent).getProfileManager().activeProfileAccountId


        // An account id that CollectionUtils does not report as non-empty is logged as the literal
        // "NA".
        Logger2.getLog().eventContext.userInfo.UserAccountID = if (!CollectionUtils.isNotEmpty(accountId)) "NA" else accountId
        loginfo()
    }

    override fun isCompleted(): Boolean {
        return false
    }

    /**
     * The event is posted before taskComplete, so the task finishes only after the launch event
     * has been queued.
     */
    open fun loginfo() {
        mobiLog.eventBus.events.onNext(AppLaunchEvent())
        mobiLog.appLaunchInfo.AppLaunchDurationSecs = ""
        taskComplete()
    }

    /**
     * The lint suppression covers reading the device advertising id. The inner contextInitialized
     * check repeats the one in execute, so direct calls also fill the context only once.
     */
    @SuppressLint("HardwareIds")
    open fun initLaunchLog(context: Context) : Unit {
        if (!mobiLog.contextInitialized) {


            // app context
            val appInfo = Logger2.getLog().eventContext.appInfo
            val carrier = ConfigProvider.getCarrier()
            ConfigProvider.getConfigPath()
            val appCarrier = carrier
            val appLanguage = "en"

            appInfo.AppCarrier = appCarrier
            // This always yields "English", because appLanguage is fixed at "en" and its name is
            // rendered in English.
            appInfo.AppLanguage = Locale(appLanguage).getDisplayLanguage(Locale.ENGLISH)

            // Logged-out users get all three profile fields set to "anonymous". Logged-in users
            // keep whatever profile info the context already holds.
            if (!authController.isLoggedIn()) {
                Logger2.getLog().eventContext.setProfileInfo("anonymous", "anonymous", "anonymous")
            }

            val deviceInfo = Logger2.getLog().eventContext.deviceInfo

            val deviceInfo2 = (AppManager.component as AppComponent).getDeviceInfo()
            var deviceType = deviceInfo2.context.getString(
                    if (deviceInfo2.isTv()) R.string.device_type_ga_tv else R.string.device_type_ga)

            var metrics = DisplayMetrics()
            var wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            // Width and height in inches are pixels divided by physical dpi. For example,
            // 1920x1080 at 160 dpi on both axes gives 12 and 6.75 inches, so deviceSize is
            // sqrt(144 + 45.5625), about 13.77.
            val x = Math.pow(metrics.widthPixels.toDouble() / metrics.xdpi, 2.0)
            val y = Math.pow(metrics.heightPixels.toDouble() / metrics.ydpi, 2.0)
            // screen diagonal in inches
            var deviceSize = Math.sqrt(x + y)

            deviceInfo.DeviceScreenSize = deviceSize.toString()
            deviceInfo.DeviceType = deviceType
            deviceInfo.DeviceMfg = Build.MANUFACTURER
            deviceInfo.DeviceTimeZone =
                    StringBuilder().append("GMT")
                            .append(Clock.gmtOffset())
                            .toString()
            deviceInfo.DeviceLanguage = LanguageResolver.getLanguage()
            deviceInfo.DeviceOS = "Android"
            // The value starts at "0" and keeps it when tracking is limited or a caught lookup
            // error occurs. It is nullable because adInfo.id may be assigned.
            var adId: String? = "0"
            if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
                try {
                    // if ad tracking is limited, "0" is used
                    val contentResolver = context.contentResolver
                    // The advertising_id setting is read only when limit_ad_tracking equals 0. A
                    // missing setting throws SettingNotFoundException, which is logged and leaves
                    // "0".
                    val isLatEnabled = Settings.Secure.getInt(
                            contentResolver, "limit_ad_tracking"
                    ) == 0

                    if (isLatEnabled) {
                        adId = Settings.Secure.getString(
                                contentResolver, "advertising_id")

                    }
                } catch (e: Settings.SettingNotFoundException) {
                    Logger2.getLog().log("EventContext", LogLevel.ERROR, "Failed to get Advertising Id with exception:$e")
                }
            }
            else {
                try {
                    // getAdvertisingIdInfo calls into Google Play services and can block, so
                    // execute should not run on the main thread. Each of the three caught failures
                    // is logged and leaves "0".
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    if (!adInfo.isLimitAdTrackingEnabled) {
                        adId = adInfo.id
                    }
                } catch (e: IOException) {
                    Logger2.getLog().log("EventContext", LogLevel.ERROR, "Failed to get Advertising Id with exception:$e")
                } catch (e: GooglePlayServicesRepairableException) {
                    Logger2.getLog().log("EventContext", LogLevel.ERROR, "Failed to get Advertising Id with exception:$e")
                } catch (e: GooglePlayServicesNotAvailableException) {
                    Logger2.getLog().log("EventContext", LogLevel.ERROR, "Failed to get Advertising Id with exception:$e")
                }
            }

            deviceInfo.DeviceAdId = adId

            deviceInfo.DeviceNetworkType = NetworkUtil.getInstance(context).networkInfo.getTypeName()

            var storage = PreferenceStore.getInstance()
            val anonymousUserId = storage.prefs.getString("anonymous_user_id", "")
            // A random UUID is created only when no id is stored, since the read defaults to an
            // empty value. apply persists it asynchronously, and later launches reuse the saved
            // id.
            if ("" == anonymousUserId) {
                val userId = UUID.randomUUID().toString()
                storage.editor.putString("anonymous_user_id", userId)
                storage.editor.apply()
            }

            // The flag is set before the optional consumer is added. Later calls then skip this
            // whole block, so the consumer is registered at most once while the flag stays true.
            mobiLog.contextInitialized = true

            if (FeatureFlags.isOptionalLoggingEnabled()) {
                val consumer = OptionalLogConsumer()
                mobiLog.optionalConsumer = consumer
                mobiLog.addConsumer(OptionalLogConsumer.KEY, consumer)
            }
        }
    }




}
