package com.symerex.client.connect.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.analytics.FirebaseAnalytics
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.Overrides
import app.recents.network.NetworkAddressHolder
import com.symerex.client.connect.core.config.OverrideSetA
import com.symerex.client.connect.core.config.OverrideSetB
import com.symerex.client.connect.core.config.OverrideSetC
import com.symerex.client.connect.core.config.OverrideSetD
import app.content.loader.DeviceInfo3
import app.content.loader.DeviceInfoSource
import com.symerex.client.connect.core.device.DeviceUtils
import app.di.AppComponentApi as AppComponentFactory
import app.di.AppComponent as AppComponentFactoryImpl
import app.di.AppComponent.RestComponent
import app.di.GuideModule as AppModule
import app.di.ContextHolder
import app.di.NetworkModule
import app.di.ServiceModule
import com.symerex.client.connect.core.extensions.AppExtension
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import app.logging.Logger2
import com.symerex.client.connect.core.login.mobiidm.MobiIdmPlugin
import com.symerex.client.connect.core.profiling.options.ProfilingOptions
import com.symerex.client.connect.core.registry.ExtensionStore
import com.symerex.client.connect.core.util.DeviceType
import app.recents.vid.VidManager
import idm.IdmPlugin
import com.symerex.client.util.ServerClock
import com.ncc.tv.platform.R
import rx.Completable
import kotlin.text.Regex
import app.content.loader.PreferenceStore
import app.recents.ComponentProvider

/**
 * Base Application for the app; subclasses supply the startup component, profiling options,
 * VidManager config and authentication info.
 */
abstract class AppManager protected constructor() : Application() {
    abstract fun createComponent(): AppManagerTasks.SequenceComponent
    abstract fun createProfilingOptions(): ProfilingOptions
    abstract fun createConfig(): VidManager.Config
    abstract fun getAuthenticationInfo(): AuthenticationInfo

    override fun onCreate() {

        super.onCreate()

        // STEP 0 (Application.onCreate)
        // only touches the server clock; the value is not used
        val serverTime = ServerClock.getInstance().serverTime
        // appName and appContext are set first because the companion's context getter falls back
        // to appContext until dependencies exist.
        appName = getString(R.string.app_name)
        appContext = this

        // STEP 1
        appHelper = DeviceInfo3(this)
        NetworkAddressHolder.context = applicationContext
        NetworkAddressHolder.preferences = PreferenceStore(applicationContext)
        // True only when that package is installed; getPackageInfo throws otherwise, and the catch
        // maps that to false.
        val isLmao = try {
            NetworkAddressHolder.context.packageManager.getPackageInfo("com.symerex.client.connect.lmao", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }
        var isLiteBuild = true
        if (isLmao) {
            val scheme = NetworkAddressHolder.context.getString(R.string.scheme)
            // These preference writes happen only when that package is installed.
            NetworkAddressHolder.preferences.putString(NetworkAddressHolder.context.getString(R.string.pref_config_prepopulated_flavors), "")
            val clearLiteLmaoOverrides: Boolean? = false
            NetworkAddressHolder.preferences.putBoolean(NetworkAddressHolder.context.getString(R.string.pref_config_clear_lite_lmao_overrides), clearLiteLmaoOverrides)
            val clearEasterEggOverrides: Boolean? = true
            NetworkAddressHolder.preferences.putBoolean(NetworkAddressHolder.context.getString(R.string.pref_config_clear_easter_egg_overrides), clearEasterEggOverrides)
            isLiteBuild = !((clearLiteLmaoOverrides != null || clearEasterEggOverrides != null) && scheme.equals(null))
        }
        NetworkAddressHolder.isLiteBuild = isLiteBuild
        // The four override sets are handed to Overrides before any startup task runs.
        Overrides.overrideSetD = OverrideSetD
        Overrides.overrideSetC = OverrideSetC
        Overrides.overrideSetA = OverrideSetA
        Overrides.overrideSetB = OverrideSetB
        FirebaseAnalytics.getInstance(this)

        // register the app extensions named in the manifest meta-data
        val metaData = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.metaData
        // Matches keys with exactly one segment after "appextension.":
        // "com.symerex.client.connect.appextension.foo" matches, "...appextension.foo.bar" does
        // not.
        val regex = Regex("^com\\.mobitv\\.client\\.connect\\.appextension\\.[^.]+$")
        if (metaData != null) {
            val keys = metaData.keySet()
            if (keys != null) {
                for (key in keys) {
                    if (regex.matches(key)) {
                        // Bundle.getString gives null when the value is missing or not a String,
                        // which takes the warning branch.
                        val classname = metaData.getString(key)
                        if (classname != null) {
                            try {
                                // Only ClassNotFoundException is caught; newInstance also needs a
                                // public no-arg constructor, and its own exceptions propagate out
                                // of onCreate.
                                val extensionClass = Class.forName(classname)
                                if (AppExtension::class.java.isAssignableFrom(extensionClass)) {
                                    val extension = extensionClass.newInstance() as AppExtension
                                    ExtensionStore.extensions.add(extension)
                                    Logger2.getInstance().log("ExtensionRegistry", LogLevel.DEBUG, "registered extension $classname")
                                } else {
                                    Logger2.getInstance().log("ExtensionRegistry", LogLevel.WARN, "class $classname not an AppExtension class")
                                }
                            } catch (e: ClassNotFoundException) {
                                Logger2.getInstance().log("ExtensionRegistry", LogLevel.ERROR, e.toString())
                            }
                        } else {
                            Logger2.getInstance().log("ExtensionRegistry", LogLevel.WARN, "appextension metadata value $key not a class name!")
                        }
                    }
                }
            }
        }

        // STEP 2
        val tasks = arrayOf<AppManagerTasks.SequenceComponent>(
                AppManagerTasks.FirstStep(),
                AppManagerTasks.InitAppComponents(),
                AppManagerTasks.ThirdStep(),
                AppManagerTasks.FourthStep(),
                AppManagerTasks.FifthStep(),
                AppManagerTasks.SixthStep(),
                AppManagerTasks.SeventhStep(),
                AppManagerTasks.EighthStep(),
                AppManagerTasks.Sequence(arrayOf(
                        AppManagerTasks.FirstBatchFirstStep(),
                        AppManagerTasks.FirstBatchSecondStep(),
                        AppManagerTasks.FirstBatchThirdStep())),
                AppManagerTasks.InitVidManager(createConfig()),
                AppManagerTasks.EleventhStep(),
                AppManagerTasks.TwelfthStep(),
                AppManagerTasks.ThirteenthStep(),
                AppManagerTasks.Sequence(arrayOf(
                        AppManagerTasks.SecondBatchFirstStep(),
                        AppManagerTasks.SecondBatchSecondStep(),
                        AppManagerTasks.SecondBatchThirdStep(),
                        AppManagerTasks.SecondBatchFourthStep(),
                        AppManagerTasks.Group(arrayOf(
                                AppManagerTasks.DeviceGroupFirstStep(),
                                AppManagerTasks.InitDeviceManager())),
                        AppManagerTasks.SecondBatchSixthStep(),
                        AppManagerTasks.SecondBatchSeventhStep(),
                        AppManagerTasks.SecondBatchEighthStep(),
                        AppManagerTasks.SecondBatchNinthStep(),
                        AppManagerTasks.SecondBatchTenthStep())),
                AppManagerTasks.FifteenthStep(),
                createComponent(),
                AppManagerTasks.LastStep()
        )
        // Tasks run one after another in array order. The array is built first, so createConfig()
        // and createComponent() are called before any task runs.
        for (task in tasks) {
            task.run()
        }
    }

    override fun onTerminate() {
        // Needs appLifecycle to be set; reading an uninitialized lateinit throws here.
        unregisterActivityLifecycleCallbacks(appLifecycle.activityTracker)
        Fresco.shutDown()
        super.onTerminate()
    }

    open fun createStartupCompletable(): Completable = Completable.complete()

    /**
     * Must be called after initDependencies; casting a null dependencies to RestComponent throws.
     */
    open fun createIdmPlugin(): IdmPlugin =
            MobiIdmPlugin(DeviceUtils.getDeviceId(appContext), (dependencies as RestComponent).networkClient(), (dependencies as RestComponent).appConfig())

    companion object {

        var appName = ""
            private set
        var componentFactory: AppComponentFactory? = null
        var dependencies: ServiceModule? = null
            private set

        var startupManager: ComponentProvider? = null
            private set

        var sessionId: String? = null

        var appContext: Context? = null
            private set
        // Uses the injected context provider once dependencies exist; before that it falls back to
        // the Application set in onCreate.
        val context: Context?
            get() = if (dependencies != null) {
                (dependencies as RestComponent).outer.contextProvider
                        .get()
            } else {
                appContext
            }
        var appHelper: DeviceInfoSource? = null
            private set

        lateinit var appLifecycle: AppLifecycle
        val currentActivity: Activity
            get() = appLifecycle.resumedActivity

        // Built from deviceModel; a model of "X1" gives "play::X1". Reading it requires
        // dependencies to be set.
        val playKey: String
            get() = "play::" + deviceModel

        val startupObservable: Completable
            get() {
                val startupSequence = appLifecycle.startupSequence
                // Once the sequence is INITIALIZED, this completes immediately; otherwise
                // subscribers share the cached sequence. Both paths deliver on the main thread.
                return if (startupSequence.state == AppStartupSequence.SequenceState.INITIALIZED) {
                    Completable.complete().observeOn(startupSequence.schedulerProvider.mainThreadScheduler())
                } else {
                    startupSequence.cachedSequence.observeOn(startupSequence.schedulerProvider.mainThreadScheduler())
                }
            }

        // These device getters cast dependencies to RestComponent, so they throw if read before
        // initDependencies.
        val deviceType: DeviceType
            get() = (dependencies as RestComponent).accountStore().deviceType

        val deviceName: String
            get() = (dependencies as RestComponent).accountStore().deviceName

        val deviceModel: String
            get() = (dependencies as RestComponent).accountStore().deviceModel

        val isMobile: Boolean
            get() = deviceType == DeviceType.MOBILE

        val isTablet: Boolean
            get() = deviceType == DeviceType.TABLET

        val isSupported: Boolean
            get() = (dependencies as RestComponent).accountStore().isSupported

        // Requires componentFactory to be an AppComponentFactoryImpl and appContext to be set.
        // startupManager wraps the same component as dependencies.
        fun initDependencies() {
            val networkModule = NetworkModule()
            val appModule = AppModule()
            val contextHolder = ContextHolder(appContext)
            dependencies = (componentFactory as AppComponentFactoryImpl).RestComponent(contextHolder, networkModule, appModule, null)
            startupManager = ComponentProvider((dependencies as RestComponent))
        }
    }
}
