/*
 * Starts the application process and then serves as its static access point. onCreate fills
 * process-wide fields, writes preset preferences when a companion package is installed, and
 * registers the override sets. It then starts analytics and the image pipeline, creates the
 * extension classes named in manifest meta-data, and finally runs a fixed array of startup tasks
 * one after another. Subclasses supply the startup component task, the profiling options, the
 * config and the authentication info. The companion keeps the dependency graph, context, lifecycle
 * and device data; publish points every alias at one graph, and most getters read that graph, so
 * it must be set first.
 */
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
import app.content.loader.AndroidAppInfo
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
import com.symerex.client.connect.core.login.mobiidm.MobiAuthPlugin
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin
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
import app.epg.EpgRepositoryImpl
import com.symerex.client.connect.core.featureflags.FeatureFlags
import app.Models
import app.core.secure.keys.Config

/**
 * Subclasses implement the four abstract factories below, and onCreate calls createConfig and
 * createComponent itself; state that other classes read lives in the companion object rather than
 * on the instance.
 */
abstract class AppManager protected constructor() : Application() {
    /**
     * Called once in onCreate while the task array is built, before any startup task runs; the
     * returned task runs after WaitForVidSelection and just before LogStartupInfo.
     */
    abstract fun createComponent(): AppManagerTasks.Task
    abstract fun createProfilingOptions(): ProfilingOptions
    /**
     * Also evaluated while the task array is built, so an override runs before InitRxJava and
     * every other task and cannot rely on state those tasks set up.
     */
    abstract fun createConfig(): Config
    /**
     * Backs promptForUserCredentials, which calls it again on each prompt.
     */
    abstract fun getAuthenticationInfo(): AuthenticationInfo

    /**
     * The order matters: static fields and NetworkAddressHolder are filled first because the
     * package check below reads them, and the task array runs last.
     */
    override fun onCreate() {

        super.onCreate()

        // STEP 0 (Application.onCreate)
        // only touches the server clock; the value is not used
        val serverTime = ServerClock.getInstance().serverTime
        // Read from the app_name string resource; the private setter keeps writes inside
        // AppManager.
        appName = getString(R.string.app_name)
        // Lets companion helpers reach the application before the dependency graph exists: context
        // falls back to it, and get() casts it back to AppManager.
        appContext = this

        // STEP 1
        appHelper = AndroidAppInfo(this)
        // Both must be set before the package lookup and the preference writes below, which go
        // through NetworkAddressHolder rather than this.
        NetworkAddressHolder.context = applicationContext
        NetworkAddressHolder.preferences = PreferenceStore(applicationContext)
        // getPackageInfo throws when the named package is not installed, and the catch turns any
        // exception into false, so only an installed package yields true.
        val isLmao = try {
            NetworkAddressHolder.context.packageManager.getPackageInfo("com.symerex.client.connect.lmao", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }
        // Stays true unless the installed-package branch recomputes it; the result is published on
        // NetworkAddressHolder below.
        var isLiteBuild = true
        if (isLmao) {
            val scheme = NetworkAddressHolder.context.getString(R.string.scheme)
            // Each of the three writes overwrites its key with a fixed value and applies it on its
            // own.
            NetworkAddressHolder.preferences.editor.putString(NetworkAddressHolder.context.getString(R.string.pref_config_prepopulated_flavors), "").apply()
            val clearLiteLmaoOverrides: Boolean? = false
            // The nullable locals reach the preferences through == true, so a null would be stored
            // as false; with the values shown, this key gets false and the next one true.
            NetworkAddressHolder.preferences.editor.putBoolean(NetworkAddressHolder.context.getString(R.string.pref_config_clear_lite_lmao_overrides), clearLiteLmaoOverrides == true).apply()
            val clearEasterEggOverrides: Boolean? = true
            NetworkAddressHolder.preferences.editor.putBoolean(NetworkAddressHolder.context.getString(R.string.pref_config_clear_easter_egg_overrides), clearEasterEggOverrides == true).apply()
            isLiteBuild = !((clearLiteLmaoOverrides != null || clearEasterEggOverrides != null) && scheme.equals(null))
        }
        NetworkAddressHolder.isLiteBuild = isLiteBuild
        // Plain assignments of the override set objects onto Overrides, done before any startup
        // task runs.
        Overrides.overrideSetD = OverrideSetD
        Overrides.overrideSetC = OverrideSetC
        Overrides.overrideSetA = OverrideSetA
        Overrides.overrideSetB = OverrideSetB
        // The returned instance is not kept; the call is made for its side effect of creating the
        // analytics instance for this context.
        FirebaseAnalytics.getInstance(this)
        // The image pipeline (shut down in onTerminate), without native code.
        Fresco.initialize(this, null, null, false)

        // register the app extensions named in the manifest meta-data
        val metaData = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.metaData
        // Matches keys with exactly one segment after "appextension.":
        // "com.symerex.client.connect.appextension.foo" matches, "...appextension.foo.bar" does
        // not.
        val regex = Regex("^com\\.symerex\\.client\\.connect\\.appextension\\.[^.]+$")
        // The bundle is null when the manifest declares no meta-data, and then no extension is
        // registered.
        if (metaData != null) {
            val keys = metaData.keySet()
            if (keys != null) {
                for (key in keys) {
                    // Keys that fail the pattern are skipped without a log entry; only matching
                    // keys are loaded or reported.
                    if (regex.matches(key)) {
                        val classname = metaData.getString(key)
                        // Bundle.getString gives null when the value is not a string, so such a
                        // key is logged as a warning and not loaded.
                        if (classname != null) {
                            try {
                                // Only a class-not-found failure is caught and logged; a class
                                // that is found must be an AppExtension and is created through its
                                // no-argument constructor.
                                val extensionClass = Class.forName(classname)
                                if (AppExtension::class.java.isAssignableFrom(extensionClass)) {
                                    val extension = extensionClass.newInstance() as AppExtension
                                    // Extensions are appended to the shared store in the order the
                                    // bundle's keys are iterated.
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
        val tasks = arrayOf<AppManagerTasks.Task>(
                AppManagerTasks.InitRxJava(),
                AppManagerTasks.InitAppComponents(),
                AppManagerTasks.InitContextHolder(),
                AppManagerTasks.InitBuildKonfig(),
                AppManagerTasks.InitLogging(),
                AppManagerTasks.InitLogLevel(),
                AppManagerTasks.IdentifyOperator(),
                AppManagerTasks.LoadFeatureFlags(),
                AppManagerTasks.SequentialTasks(*arrayOf(
                        AppManagerTasks.InitOperatorHost(),
                        AppManagerTasks.CreateClientConfig(),
                        AppManagerTasks.InitClientConfig())),
                AppManagerTasks.InitVidManager(createConfig()),
                AppManagerTasks.InitCrashReporting(),
                AppManagerTasks.InitNetworking(),
                AppManagerTasks.InitRemoteLoggingConfig(),
                AppManagerTasks.SequentialTasks(*arrayOf(
                        AppManagerTasks.StartRemoteLogging(),
                        AppManagerTasks.InitDebugTools(),
                        AppManagerTasks.InitAppLifecycle(),
                        AppManagerTasks.RegisterLifecycleObservers(),
                        AppManagerTasks.ParallelTasks(*arrayOf(
                                AppManagerTasks.InitFireTvDependencies(),
                                AppManagerTasks.InitDeviceManager())),
                        AppManagerTasks.RegisterTimeChangeReceiver(),
                        AppManagerTasks.RegisterDisplayListener(),
                        AppManagerTasks.StartSession(),
                        AppManagerTasks.SetSessionId(),
                        AppManagerTasks.InitVidServices(),
                        AppManagerTasks.InitVending())),
                AppManagerTasks.WaitForVidSelection(),
                createComponent(),
                AppManagerTasks.LogStartupInfo()
        )
        // Tasks run synchronously in array order on the thread running onCreate, so an exception
        // from one ends the loop and no later task runs; each nested group is a single element of
        // this loop.
        for (task in tasks) {
            task.run()
        }
    }

    /**
     * Reads appLifecycle, which throws if it was never assigned; Android calls onTerminate only in
     * emulated process environments, not on production devices.
     */
    override fun onTerminate() {
        unregisterActivityLifecycleCallbacks(appLifecycle.activityTracker)
        Fresco.shutDown()
        super.onTerminate()
    }

    /**
     * Completes at once; createStartupSequenceProvider hands this out by default, for subclasses
     * with no app-specific startup work.
     */
    open fun createStartupCompletable(): Completable = Completable.complete()

    /**
     * Builds a new plugin on every call, including each getIdmPlugin call, and reads dependencies,
     * so the graph must be initialised first; the device id comes from appContext.
     */
    open fun createIdmPlugin(): IdmPlugin =
            MobiIdmPlugin(DeviceUtils.getDeviceId(appContext), (dependencies as RestComponent).networkClient(), (dependencies as RestComponent).appConfig())

    /** The identity plugin the auth module builds its AuthController with. */
    fun getIdmPlugin(): IdmPlugin = createIdmPlugin()

    /** Signs users in with their platform account: the auth plugin of the graph's identity plugin. */
    open val authManager: MobiAuthPlugin
        get() = (dependencies.appComponent.appConfigProvider.get() as? MobiIdmPlugin)?.authPlugin ?: SinglePassAuthPlugin()

    /** Asks the user for credentials when a sign-in needs them. */
    fun promptForUserCredentials(): AuthenticationInfo = getAuthenticationInfo()

    /** Supplies the app-specific part of the foreground startup sequence. */
    open fun createStartupSequenceProvider(): () -> Completable = ::createStartupCompletable

    /** The application's own startup chain, run by the task that [createComponent] returns. */
    open fun createTask(): AppManagerTasks.Task = AppManagerTasks.SequentialTasks()

    /**
     * Process-wide state, set from onCreate, initDependencies and publish and read through the
     * getters below from Kotlin and, through the Jvm annotations, from Java.
     */
    companion object {

        var appName = ""
            private set
        // Must be assigned before initDependencies, which casts it to the AppComponent
        // implementation; a null or a different implementation makes that cast throw.
        var componentFactory: AppComponentFactory? = null
        // Reading it before initDependencies or publish assigns it throws
        // UninitializedPropertyAccessException, and most device and graph getters below go through
        // it.
        lateinit var dependencies: RestComponent

        // Wraps the current graph; publish replaces it whenever a graph is published, and
        // getStartupManager throws while it is still null.
        @JvmField var startupManager: ComponentProvider? = null

        /** The channel line-up, as channel number entry looks channels up in it. */
        @JvmField val channelManager = app.channel.entry.ChannelManager()

        var sessionId: String? = null

        @JvmField var appContext: Context? = null
        // Prefers the graph's context provider once dependencies is initialised; until then it
        // returns appContext, which is null before onCreate has run.
        @JvmStatic val context: Context?
            get() = if (::dependencies.isInitialized) {
                (dependencies as RestComponent).outer.contextProvider
                        .get()
            } else {
                appContext
            }
        @JvmField var appHelper: DeviceInfoSource? = null

        // Must be assigned before currentActivity, startupObservable, getCurrentActivity or
        // onTerminate is used, since each reads it directly.
        lateinit var appLifecycle: AppLifecycle
        @get:JvmName("resumedActivity") val currentActivity: Activity?
            get() = appLifecycle.resumedActivity

        // Built on each read, so a deviceModel of X1 gives play::X1; it needs dependencies,
        // because deviceModel reads the account store.
        val playKey: String
            get() = "play::" + deviceModel

        // Each read builds a new Completable: once the sequence state is INITIALIZED it completes
        // immediately, otherwise it waits on cachedSequence, and either way completion is
        // delivered on the main-thread scheduler.
        @JvmStatic val startupObservable: Completable
            get() {
                val startupSequence = appLifecycle.startupSequence
                return if (startupSequence.state == AppStartupSequence.SequenceState.INITIALIZED) {
                    Completable.complete().observeOn(startupSequence.schedulerProvider.mainThreadScheduler())
                } else {
                    startupSequence.cachedSequence.observeOn(startupSequence.schedulerProvider.mainThreadScheduler())
                }
            }

        // Read from the account store on every access rather than cached, so it follows whatever
        // the current graph's store reports.
        @get:JvmName("deviceTypeValue") val deviceType: DeviceType
            get() = (dependencies as RestComponent).accountStore().deviceType

        val deviceName: String
            get() = (dependencies as RestComponent).accountStore().deviceName

        val deviceModel: String
            get() = (dependencies as RestComponent).accountStore().deviceModel

        // A TABLET device, for example, gives false here and true for isTablet, and FIRE_TV gives
        // false for both.
        @get:JvmName("isMobileValue") val isMobile: Boolean
            get() = deviceType == DeviceType.MOBILE

        @get:JvmName("isTabletValue") val isTablet: Boolean
            get() = deviceType == DeviceType.TABLET

        @get:JvmName("isSupportedValue") val isSupported: Boolean
            get() = (dependencies as RestComponent).accountStore().isSupported

        // Requires appContext and componentFactory to be set; builds fresh network and app
        // modules, creates the rest graph with a null fourth argument and hands it to publish, so
        // every alias points at it.
        fun initDependencies() {
            val networkModule = NetworkModule()
            val appModule = AppModule()
            // The !! throws NullPointerException if onCreate has not yet stored appContext.
            val contextHolder = ContextHolder(appContext!!)
            dependencies = (componentFactory as AppComponentFactoryImpl).RestComponent(contextHolder, networkModule, appModule, null)
            startupManager = ComponentProvider((dependencies as RestComponent))
            publish(dependencies)
        }

        /**
         * Makes [graph] the app's one dependency graph: [dependencies] and every other name that
         * readers use for it (appComponent, components, services ...) point at the same object.
         */
        @JvmStatic
        fun publish(graph: RestComponent) {
            dependencies = graph
            startupManager = ComponentProvider(graph)
            // component gets the outer component, while the RestComponent aliases below all
            // receive the graph itself.
            component = graph.appComponent
            appComponent = graph
            components = graph
            application = graph
            instance = graph
            services = graph
            // Fetched once here, so the field keeps the instance from publish time rather than
            // following the provider.
            configurationManager = graph.configurationManagerProvider.get()
            // Rebuilt only when models already holds a value; publish never creates the first
            // Models, which must be assigned elsewhere, and reading models before that throws.
            if (::models.isInitialized) {
                models = Models(graph)
            }
        }

        /** The outer (application-wide) component; its getters return the same singletons as [dependencies]. */
        @JvmField var component: AppComponentFactoryImpl? = null
        /** The same rest graph as [dependencies], under the names other readers use. */
        @JvmField var appComponent: RestComponent? = null
        @JvmField var components: RestComponent? = null
        @JvmField var application: RestComponent? = null
        @JvmField var instance: RestComponent? = null
        @JvmField var services: RestComponent? = null
        @JvmField var configurationManager: Any? = null
        @JvmField var lifecycle: AppLifecycle? = null
        lateinit var models: Models

        val appGraph: RestComponent
            get() = dependencies
        val serviceModule: RestComponent
            get() = dependencies

        @JvmName("dependenciesOf")
        fun getDependencies(): RestComponent = dependencies

        @JvmName("modelsOf")
        fun getModels(): Models = models

        @JvmName("appLifecycleOf")
        fun getAppLifecycle(): AppLifecycle = appLifecycle

        // Throws NullPointerException while no graph has been published.
        fun getStartupManager(): ComponentProvider = startupManager!!

        @JvmStatic
        fun getAppContext(): Context? = appContext

        // Throws when neither the graph nor appContext can supply a context.
        @JvmName("requireContext")
        fun getContext(): Context = context!!

        @JvmStatic
        fun getCurrentActivity(): Activity? = appLifecycle.resumedActivity

        @JvmStatic
        fun getDeviceType(): DeviceType = deviceType

        @JvmStatic
        fun isMobile(): Boolean = isMobile

        @JvmStatic
        fun isTablet(): Boolean = isTablet

        @JvmStatic
        fun isSupported(): Boolean = isSupported

        @JvmStatic
        fun isTv(): Boolean = dependencies.accountStore().isTv()

        // A Fire TV reports as TV but is excluded here, so it gives false, while any other TV
        // device type gives true.
        @JvmStatic
        fun isAndroidTv(): Boolean = isTv() && getDeviceType() != DeviceType.FIRE_TV

        // The enum name lowercased, so MOBILE becomes mobile; Kotlin's lowercase() does not depend
        // on the device locale.
        @JvmStatic
        fun getDeviceTypeAsString(): String = getDeviceType().name.lowercase()

        /** The app's own info (version, locale) as read by the update checks. */
        @JvmStatic
        fun getAppInfo(): DeviceInfoSource = appHelper!!

        /** TV launchers drop the intent data of a relaunch, so TV builds pass a deep link as an extra. */
        @JvmStatic
        fun usesDeepLinkExtra(): Boolean = isTv()

        /** Offline use (with the network off) is a feature the operator switches on. */
        @JvmStatic
        fun isOfflineModeAllowed(): Boolean = FeatureFlags.isEnabled("offline_mode")

        /** The running Application. */
        @JvmStatic
        fun get(): AppManager? = appContext as? AppManager

        /** The companion itself, for Java readers of `AppManager.INSTANCE`. */
        @JvmField
        val INSTANCE: Companion = this

        /** The guide data that startup loads (channels and their programmes). */
        fun getStartupData(): EpgRepositoryImpl = dependencies.getEpgRepository()

        /** The signed-in account, set once the login controller exists. */
        @JvmField
        var accountManager: Any? = null

        /** True under the Robolectric test host. */
        @JvmStatic
        fun isRunningTests(): Boolean = "robolectric" == android.os.Build.FINGERPRINT
    }
}
