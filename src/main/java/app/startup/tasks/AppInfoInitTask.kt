/*
 * Prepares the shared app-info object at startup: it turns on EPG filtering, passes stored sharing
 * settings to the logger, and fills the ad-limit and advertising-id fields of the AndroidAppInfo
 * held by AppManager. On the FIRE_TV device type the id is read synchronously from secure
 * settings. On other devices it is fetched on an io thread and delivered on the main thread.
 */
package app.startup.tasks

import android.content.Context
import android.provider.Settings
import app.content.loader.AdvertisingIdConsumer
import app.content.loader.AdvertisingIdErrorLogger
import app.content.loader.AdvertisingIdTask
import app.content.loader.AndroidAppInfo
import core.epg.EpgFilterSettings
import app.logging.Logger2
import app.sharing.SharingOptions
import app.client.connect.common.core.recents.SharingPreferences
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.util.DeviceType
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AppInfoInitTask(context: Context) : ContextTask(context) {
    override fun isCompleted(): Boolean {
        return false
    }

    override fun execute() {
        EpgFilterSettings.getInstance().setEnabled(true)
        val preferences = SharingPreferences()
        Logger2.getInstance().setSharingPreferences(preferences.read())
        Logger2.getInstance().setSharingOptions(SharingOptions().read())
        // The cast assumes appHelper is an AndroidAppInfo; any other type throws
        // ClassCastException here.
        val appInfo = AppManager.appHelper as AndroidAppInfo
        appInfo.adLimitEnabled = SharingOptions().read()

        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            try {
                val advertisingIdInfo = Settings.Secure.getString(
                    appInfo.context.contentResolver,
                    "advertising_id"
                )
                appInfo.advertisingId = advertisingIdInfo
            } catch (e: Settings.SettingNotFoundException) {
                Logger2.getInstance().log(
                    "AndroidAppInfo",
                    LogLevel.ERROR,
                    "Exception while getting AdvertisingIdInfo - " + e.message
                )
            }
        } else {
            // taskComplete below runs without waiting for this lookup, so advertisingId may still
            // be unset after this task reports completion.
            Observable.fromCallable(AdvertisingIdTask(appInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdvertisingIdConsumer(appInfo), AdvertisingIdErrorLogger)
        }

        taskComplete()
    }
}
