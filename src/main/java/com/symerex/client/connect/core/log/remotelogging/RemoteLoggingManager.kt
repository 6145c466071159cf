package com.symerex.client.connect.core.log.remotelogging

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import app.recents.ComponentProvider
import app.content.loader.SharedPrefsManager
import app.recents.logging.ClearAppenderAction
import app.logging.Logger2
import app.recents.logging.LoggingState
import app.di.AppComponent.RestComponent as PlatformConfig
import app.recents.vid.VidManager
import app.common.CollectionUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.RemoteLoggerAppender
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData
import org.apache.log4j.Logger
import java.math.BigInteger
import java.util.concurrent.locks.ReentrantLock
import rx.Completable
import rx.schedulers.Schedulers

/**
 * This class manages appenders for `RemoteLoggerAppender`. In most cases,
 * calling `updateLogging()` is all that is required to turn on/off
 * the appender.
 */
object RemoteLoggingManager {

    private val REMOTE_LOGGING_ENABLED_KEY = "remote_logging_enabled"
    private val TAG = "RemoteLogging"
    private val REMOTE_LOGGING_CONFIG_KEY = "remote_logging_config"
    private val PARTNER_ID_KEY = "remote_logging_partner_id"

    /**
     * Default method to read partner ID from `PlatformConfig`.
     */
    private val defaultPartnerIdReader: (context: Context) -> String? =
            { (AppManager.dependencies as PlatformConfig).getPartnerConfig().getPartnerId() }

    // Reads for the partner id.
    private var partnerIdReader = defaultPartnerIdReader

    // Remote logging configuration loaded from shared preferences.
    @JvmStatic
    var remoteLoggingConfig: RemoteLoggingConfigData.RemoteLoggingConfig? = SharedPrefsManager.getInstance().gson.fromJson(SharedPrefsManager.getInstance().prefs
            .getString(REMOTE_LOGGING_CONFIG_KEY, ""),
            RemoteLoggingConfigData.RemoteLoggingConfig::class.java)
            .also { if (it != null) Log.d(TAG, "loaded remote log config from shared prefs") }

    private val lock = ReentrantLock()

    /** This object, for callers that reach the manager as `RemoteLoggingManager.instance`. */
    @JvmStatic
    val instance: RemoteLoggingManager
        get() = this

    /** Same as [updateLogging]; run when the app starts. */
    fun appStart(context: Context, deviceType: String, forceLogging: Boolean) {
        updateLogging(context, deviceType, forceLogging)
    }

    /** The log levels that pass the configured threshold (see [shouldLog]). */
    internal fun isLevelLogged(level: RemoteLoggingConfigData.LogLevel): Boolean = level.shouldLog()
    /**
     * Device fields are computed once when the object loads. The other keys are overwritten on
     * every updateLogging call.
     */
    internal val commonParams: MutableMap<String, Any> =
            mutableMapOf(Pair("device_model", Build.MANUFACTURER + " " + Build.MODEL),
                    Pair("platform", "android"),
                    Pair("android_version_code", Build.VERSION.SDK_INT.toString()),
                    Pair("os_version", Build.VERSION.RELEASE))

    /**
     * This method will either stop or start the remote appender depending on the configuration. If
     * the device or partner is whitelisted, or the hash of the client's device ID falls within the
     * distribution percentage, the appender is turned on.
     *
     * @param context       The application context.
     * @param deviceType    The device type.
     * @param forceLogging  Whether to enable remote logging for this specific device.
     */
    fun updateLogging(context: Context, deviceType: String, forceLogging: Boolean) {
        val APPVERSION_NAME = "appversion_name"
        val APPVERSION_CODE = "appversion_code"
        val PARNER_ID = "partner_id"
        val VID = "vid"
        val DEVICE_ID = "device_id"
        val USER = "user"

        var applicationVersionCode = ""
        var applicationVersionName = ""

        val deviceId = CollectionUtils.getDeviceId(context)
        val partnerId = resolvePartnerId(context)
        val deviceTypePair = Pair("device_type", deviceType)
        commonParams.put(deviceTypePair.first, deviceTypePair.second)
        var logging = true

        try {
            // With no package manager the method returns here. Only device_type has been updated
            // by then, and the logging state is left unchanged.
            val pm = context.packageManager ?: return
            val pi = pm.getPackageInfo(context.packageName, 0)
            applicationVersionCode = pi.versionCode.toString()
            applicationVersionName = pi.versionName
            val appVersionName = Pair(APPVERSION_NAME, applicationVersionName)
            commonParams[appVersionName.first] = appVersionName.second
            val appVersionCode = Pair(APPVERSION_CODE, applicationVersionCode)
            commonParams[appVersionCode.first] = appVersionCode.second
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.getInstance().log(TAG, LogLevel.ERROR, "Could not get package info: {}", e)
        }

        if (partnerId != null) {
            val putPartnerId = Pair(PARNER_ID, partnerId)
            commonParams[putPartnerId.first] = putPartnerId.second
        } else {
            // A partner id from an earlier call is removed so it does not stay in the params.
            commonParams.remove(PARNER_ID)
        }

        val vidManager = VidManager.getInstance()
        // Joined as prefix-id-suffix, for example "a-123-b".
        val vid = vidManager.getVidPrefix() + "-" + vidManager.getVidId() + "-" + vidManager.getVidSuffix()
        val putVID = Pair(VID, vid)
        commonParams[putVID.first] = putVID.second

        val deviceid = Pair(DEVICE_ID, CollectionUtils.getDeviceId(context))
        commonParams.put(deviceid.first, deviceid.second)

        val userId = Pair(USER, SharedPrefsManager.getInstance().getUserId())
        commonParams.put(userId.first, userId.second)

        (Logger2.getInstance()).log(TAG, LogLevel.DEBUG, "partner id = $partnerId")

        val clientConfig = ComponentProvider.getClientConfig()
        // With an empty client config the share is 0.0, so only forceLogging or a whitelist match
        // turns logging on.
        val remoteLoggingPct = when (!clientConfig.configMap.isEmpty()) {
            true -> clientConfig.getDouble("remote_logging_distribution_pct")
            else -> 0.0
        }

        // forceLogging only ever enables. It skips the whitelist and sampling checks and never
        // turns logging off.
        if (forceLogging) {
            enableRemoteLogging(context)
        } else {
            if (CollectionUtils.isNotEmpty(remoteLoggingConfig?.device_id) &&
                    remoteLoggingConfig?.device_id == deviceId) {
                Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Device {} is whitelisted for remote logging", deviceId)
            } else if (partnerId != null && CollectionUtils.isNotEmpty(remoteLoggingConfig?.partner_id) &&
                    remoteLoggingConfig?.partner_id == partnerId) {
                Logger2.getInstance().log(TAG, LogLevel.DEBUG, "User {} is whitelisted for remote logging", partnerId)
            } else {
                try {
                    // The device ID is read as a hex number; its hash decides whether it is in the sampled share.
                    logging = remoteLoggingPct >= 1.0 || (remoteLoggingPct > 0.0 &&
                            Math.abs(BigInteger(deviceId, 16).hashCode()) % 10000 < remoteLoggingPct * 10000.0)
                    Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Device " + (if (logging) "falls" else "does not fall") +
                            " within distribution range for remote logging")
                } catch (ex: NumberFormatException) {
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "Exception converting device id to number: $ex")
                    // A device ID that is not valid hex always disables logging.
                    logging = false
                }
            }
            if (logging) {
                enableRemoteLogging(context)
            } else {
                Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Disabling remote logging")
                val remoteAppender = LoggingState()
                // The appender is only detached and cleared when it reports itself enabled. The
                // disabled flag is still committed either way.
                if (remoteAppender.isEnabled()) {
                    // Detach the remote appender and clear it in the background.
                    val rootLogger = Logger.getRootLogger()
                    if (remoteAppender.isEnabled()) {
                        rootLogger.removeAppender(RemoteLoggerAppender.TAG)
                    }
                    // Clearing runs on the io scheduler so the calling thread is not blocked.
                    Completable.fromAction(ClearAppenderAction(remoteAppender)).subscribeOn(Schedulers.io()).subscribe()
                }
                SharedPrefsManager.getInstance().editor.putBoolean(REMOTE_LOGGING_ENABLED_KEY, false).commit()
            }
        }
    }


    /**
     * This method is used to get the partner id. The default partner id reader is getPartnerId
     * from the PlatformConfig class. If no partner id is read, the stored one is used.
     *
     * @param context The application context.
     */
    fun resolvePartnerId(context: Context): String? {
        // The stored value is used only when the reader returns null.
        var partnerId = partnerIdReader(context)
        if (partnerId == null) {
            partnerId = SharedPrefsManager.getInstance().prefs.getString(PARTNER_ID_KEY, null)
        }
        // The resolved value is written back so later calls can fall back to it. Writing null
        // removes the key.
        SharedPrefsManager.getInstance().editor.putString(PARTNER_ID_KEY, partnerId).commit()
        return partnerId
    }

    /**
     * This method determines if we should send the log based on the level.
     *
     * The receiver is the level of the log you want to check.
     */
    fun RemoteLoggingConfigData.LogLevel.shouldLog (): Boolean {
        var level = remoteLoggingConfig?.log_level ?: RemoteLoggingConfigData.LogLevel.info
        // A level passes when its ordinal is not below the configured one. With no config, info is
        // the threshold.
        return level.ordinal <= this.ordinal
    }


    /**
     * This method starts the remote appender.
     *
     * @param context The application context.
     */
    fun enableRemoteLogging(context: Context) {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Enabling remote logging")
        // The null check stops repeated calls from adding a second RemoteLoggerAppender.
        if (Logger.getRootLogger().getAppender(RemoteLoggerAppender.TAG) == null) {
            Logger.getRootLogger().addAppender(RemoteLoggerAppender(context))
        }
        // commit writes synchronously, so the flag is saved before this method returns.
        SharedPrefsManager.getInstance().editor.putBoolean(REMOTE_LOGGING_ENABLED_KEY, true).commit()
    }
}
