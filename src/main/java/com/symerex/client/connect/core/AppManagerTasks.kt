/*
 * Breaks app startup into small Task objects whose run() calls execute(), each reaching the
 * application through the appManager property and setting up one area: the dependency graph,
 * logging, crash keys, networking, lifecycle, operator and device state, vending and extensions.
 * SequentialTasks and ParallelTasks nest tasks into a plan, the parallel kind handing its children
 * to one shared fixed thread pool and blocking until all finish. Most tasks read collaborators
 * from AppManager.dependencies, so they belong after InitAppComponents, which builds that graph.
 * VidGatedTask subclasses skip their work until a VID is chosen, and WaitForVidSelection later
 * runs OnVidSelected to repeat those steps once a selection arrives.
 */
package com.symerex.client.connect.core

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.stetho.Stetho
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.symerex.client.connect.core.extensions.AppExtensionRegistry
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.CrashlyticsAppender
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.browse.VidSelectedEvent
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.mobiidm.MobiIdmPlugin
import com.symerex.client.connect.core.rest.retry.RetryOptionUIHandler
import com.symerex.client.connect.core.util.BuildKonfig
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import com.symerex.client.util.ServerClock
import com.symerex.client.vending.VendingManager
import com.ncc.tv.platform.R

import app.common.AppUtil
import app.core.AppEnvironment
import app.core.AppManagerMobiVendingExtension
import app.core.FeatureInitializer
import app.Models
import app.di.ContextHolder
import app.recents.device.DeviceManager
import app.di.AppModule
import app.di.AuthModule
import app.di.AppComponent as DaggerAppComponent
import app.core.di.DataModule
import app.di.NetworkModule
import app.di.ServiceModule
import app.core.di.scheduler.SchedulerProvider
import app.logging.LoggerRegistry
import app.logging.Logger2 as MobiLog
import app.core.log.MobiLogAppender
import app.core.login.LoginEventRelay
import com.symerex.client.auth.data.Overrides
import app.lifecycle.AppLifecycleListener
import app.core.session.SessionManager
import app.client.shared.base.core.lifecycle.AppLauncher
import app.core.secure.keys.Config
import app.content.loader.Host
import app.content.loader.MemoryStats
import app.content.loader.SharedPrefsManager
import app.content.loader.DeviceInfo2
import app.content.account.impl.DefaultAccountManager
import app.core.util.SysProps
import app.core.util.Watcher
import app.core.util.debug.DebugTools
import app.recents.vid.VidManager
import media.engine.MediaEngine
import com.symerex.client.connect.core.NamedThreadFactory
import app.vending.VendingEngine
import app.vending.VendingWorker
import app.vending.api.VendingService
import app.vending.cache.PurchaseCache

import okhttp3.logging.HttpLoggingInterceptor

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import org.apache.log4j.Level
import org.apache.log4j.LogManager
import org.apache.log4j.Logger
import org.apache.log4j.PatternLayout

import rx.Observable
import rx.plugins.RxJavaSchedulersHook

/** The User-Agent of the app's REST requests: "<app>/<version> (Android <release>; <model>)". */
private fun DeviceInfo2.userAgent(): String {
    // A NameNotFoundException for the app's own package leaves the version null, which becomes "0"
    // below; e.g. app name "Foo" on Android 14 with model "X1" gives "Foo/0 (Android 14; X1)".
    val version = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
        null
    }
    return AppManager.appName + "/" + (version ?: "0") + " (Android " + android.os.Build.VERSION.RELEASE + "; " + deviceModel + ")"
}

/**
 * The private constructor leaves the companion's instance as the only object of this class; the
 * tasks are nested classes built on their own and do not need that instance.
 */
class AppManagerTasks private constructor() {
    /**
     * Base of every startup step: callers and composites go through run(), and subclasses put
     * their work in execute().
     */
    abstract class Task {
        val taskName: String = ""

        @Throws(InterruptedException::class)
        fun run() {
            execute()
        }

        /**
         * Casts on every read, so it throws ClassCastException if AppManager.appContext is not an
         * AppManager instance.
         */
        val appManager: AppManager
            get() = AppManager.appContext as AppManager

        @Throws(InterruptedException::class)
        abstract fun execute()
    }

    /**
     * Builds the root component from the app and auth modules, then a child graph through plus()
     * with the service, network and data modules; the factory, the published graph and Models all
     * come from this one build.
     */
    class InitAppComponents : Task() {
        override fun execute() {
            val appModule = AppModule(appManager)
            // Method references let the auth module call back into the app for the IDM plugin and
            // for a credentials prompt when it needs them, not at construction.
            val authModule = AuthModule(appManager::getIdmPlugin, appManager::promptForUserCredentials)
            val appComponent = DaggerAppComponent.builder()
                .appModule(appModule)
                .authModule(authModule)
                .build()
            val dependencies = appComponent.plus(ServiceModule(appManager), NetworkModule(), DataModule())
            AppManager.componentFactory = appComponent
            AppManager.publish(dependencies)
            AppManager.models = Models(dependencies)
        }
    }

    class StartSession : Task() {
        override fun execute() {
            SessionManager.getInstance().startSession()
        }
    }

    class CreateClientConfig : Task() {
        override fun execute() {
            // Resolves the client config from the dependency graph.
            AppManager.dependencies.clientConfig()
        }
    }

    /**
     * The value is discarded; the read only forces BuildKonfig to be loaded at this point in
     * startup instead of at its first later use.
     */
    class InitBuildKonfig : Task() {
        override fun execute() {
            BuildKonfig.buildUser
        }
    }

    class InitRemoteLoggingConfig : Task() {
        override fun execute() {
            // As with BuildKonfig, only the access matters: it makes the remote logging config
            // load now, and the result is dropped.
            RemoteLoggingManager.remoteLoggingConfig
        }
    }

    /**
     * Looks for an operator-specific flag file; IdentifyOperator sets both the operator id and the
     * image loader folder, so it has to run first for the operator path to be found.
     */
    class LoadFeatureFlags : Task() {
        override fun execute() {
            val configManager = AppManager.dependencies.operatorConfigManager()
            // Both conditions guard the path: an empty operator id or a null config skips straight
            // to the default call below.
            if (AppUtil.isNotEmpty(configManager.operatorId) && configManager.loadConfig() != null) {
                val assets = configManager.imageLoader
                // E.g. with the folder set to "op1" this reads "op1/feature_flags.json"; a missing
                // asset gives null through readAsset.
                val json: String? = readAsset(assets.folder + "/feature_flags.json")
                if (json != null) {
                    FeatureInitializer.applyFeatureFlags(appManager, json)
                    return
                }
            }
            // Reached on any miss (no operator, no config, no asset); passing null lets
            // FeatureInitializer apply its defaults.
            FeatureInitializer.applyFeatureFlags(appManager, null)
        }
    }

    /**
     * Builds the app lifecycle and ties background and foreground transitions to the network
     * receiver, server clock, foreground monitor and login listener.
     */
    class InitAppLifecycle : Task() {
        override fun execute() {
            val sequenceProvider = appManager.createStartupSequenceProvider()
            val appLifecycleSequence = AppStartupSequence(sequenceProvider, SchedulerProvider())
            val sessionTimeout = AppLauncher(AppManager.dependencies.deviceInfo())
            val lifecycleLogger = LoggerRegistry
            val sessionManager = SessionManager.getInstance()
            val broadcastManager = LocalBroadcastManager.getInstance(appManager)
            val sBaseSchedulerProvider = SchedulerProvider()
            val appLifecycle = AppLifecycle(
                appLifecycleSequence,
                sessionTimeout,
                lifecycleLogger,
                sessionManager,
                broadcastManager,
                sBaseSchedulerProvider
            )
            // The same object is stored under both properties, so either reference sees the same
            // listeners and activity tracker.
            AppManager.appLifecycle = appLifecycle
            AppManager.lifecycle = appLifecycle

            appLifecycle.addListener(object : AppLifecycleListener {
                // Undoes what onForeground sets up: unregisters the network receiver, stops the
                // server clock, disables the foreground monitor and detaches any login listener,
                // then stamps the session's background time.
                override fun onBackground(timedOut: Boolean) {
                    val networkManager = AppManager.dependencies.networkManager()
                    val context: Context = appManager
                    val level = LogLevel.DEBUG
                    MobiLog.getLog().log(NetworkManager.TAG, level, "unregisterReceiver() - {}" + context)
                    try {
                        // unregisterReceiver throws IllegalArgumentException for a receiver that
                        // is not registered, e.g. a background before any foreground; the catch
                        // turns that into a debug log.
                        context.unregisterReceiver(networkManager)
                    } catch (e: IllegalArgumentException) {
                        MobiLog.getLog().log(NetworkManager.TAG, level, "NetworkManager is already unregistered")
                    }
                    ServerClock.getInstance().stop()
                    AppManager.dependencies.foregroundMonitor().disable()
                    val loginListener = LoginEventRelay.listener
                    // The relay's listener is cleared after unregistering, so a second background
                    // with no new listener does nothing here.
                    if (loginListener != null) {
                        AppManager.dependencies.loginController().unregisterListener(loginListener)
                        LoginEventRelay.listener = null
                    }
                    val session = SessionManager.getInstance()
                    // Read after stop(), so the stamp is the server clock's time at the moment it
                    // was stopped.
                    session.backgroundTime = ServerClock.getInstance().getTime()
                }

                // Each foreground registers the network manager for connectivity and airplane mode
                // broadcasts and restarts the server clock; onBackground reverses both.
                override fun onForeground(clientChange: Boolean, serverChange: Boolean) {
                    val networkManager = AppManager.dependencies.networkManager()
                    val context: Context = appManager
                    MobiLog.getLog().log(NetworkManager.TAG, LogLevel.DEBUG, "registerReceiver() - {}" + context)
                    val filter = IntentFilter()
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                    filter.addAction("android.intent.action.AIRPLANE_MODE")
                    context.registerReceiver(networkManager, filter)
                    ServerClock.getInstance().start()
                }
            })
            // before the tracker, whose first created activity starts the startup sequence: the
            // sequence's alerts find a subscriber
            appManager.registerActivityLifecycleCallbacks(app.toast.alert.ForegroundAlertSubscriber())
            appManager.registerActivityLifecycleCallbacks(AppManager.appLifecycle.activityTracker)
        }
    }

    /**
     * Fills Host's static fields from the graph so later tasks can read host config, registry and
     * VID manager through Host.
     */
    class InitOperatorHost : Task() {
        override fun execute() {
            val provider = AppManager.dependencies
            val manager = appManager
            val registry = provider.operatorRegistry()
            // loadConfig() is called here again rather than reusing the result from
            // LoadFeatureFlags.
            val hostConfig = provider.operatorConfigManager().loadConfig()
            val vidManager = provider.vidManager()
            Host.context = manager
            Host.environment = AppEnvironment
            Host.hostConfig = hostConfig
            Host.registry = registry
            Host.vidManager = vidManager
            println("Operator Init Host: " + Host.hostConfig)
        }
    }

    /**
     * CreateClientConfig only resolves the config; this task is the one that initializes it with
     * the app context.
     */
    class InitClientConfig : Task() {
        override fun execute() {
            val config = AppManager.dependencies.clientConfig()
            val context = AppManager.getContext()
            config.init(context)
        }
    }

    /**
     * The secrets are supplied by whoever builds the task and go straight to the VidManager
     * singleton.
     */
    class InitVidManager(val secrets: Config) : Task() {
        override fun execute() {
            val vidManager = VidManager.getInstance()
            val context: Context = appManager
            vidManager.context = context.applicationContext
            vidManager.secrets = secrets
        }
    }

    /**
     * Wires the device manager's static dependencies and sets the app's account manager from the
     * login controller and profile manager.
     */
    class InitDeviceManager : Task() {
        override fun execute() {
            val provider = AppManager.dependencies
            val deviceManager = provider.deviceManager()
            val coreServices = provider.provideSecureRestConnector().getCoreServices()
            val authController = provider.authController()
            val profileManager = provider.profileManager()
            val loginController = provider.loginController()
            AppManager.accountManager = DefaultAccountManager(loginController, profileManager)
            // The three lambdas are evaluated on each call, not now, so a later config change,
            // device id or device type is seen; isDisabled is true whenever
            // "enable_device_limit_check" is not enabled.
            val isDisabled = { !provider.clientConfig().isEnabled("enable_device_limit_check") }
            val deviceId = { AppUtil.getDeviceId(appManager) }
            val deviceType = { provider.deviceInfo().deviceType }
            // The device manager keeps its dependencies in static fields.
            Objects.requireNonNull(deviceManager)
            DeviceManager.coreApi = coreServices
            DeviceManager.authController = authController
            DeviceManager.profileManager = profileManager
            DeviceManager.loginController = loginController
            DeviceManager.isDisabled = isDisabled
            DeviceManager.deviceId = deviceId
            DeviceManager.deviceType = deviceType
        }
    }

    /**
     * The scheduler hooks are installed in the constructor, so merely creating this task changes
     * Rx's IO and computation schedulers; execute() only switches assembly tracking.
     */
    class InitRxJava : Task() {
        init {
            val ioThreadFactory = TaggedThreadFactory("IOScheduler", "RxIoScheduler-")
            val ioScheduler = RxJavaSchedulersHook.createIoScheduler(ioThreadFactory)
            val computationThreadFactory = TaggedThreadFactory("ComputationScheduler", "RxComputationScheduler-")
            val computationScheduler = RxJavaSchedulersHook.createComputationScheduler(computationThreadFactory)
            // Schedulers.io() and Schedulers.computation() hand out these schedulers from now on.
            rx.plugins.RxJavaHooks.setOnIOScheduler { ioScheduler }
            rx.plugins.RxJavaHooks.setOnComputationScheduler { computationScheduler }
        }

        override fun execute() {
            // The override is nullable, so "== true" treats null as off and clears tracking.
            if (Overrides.Debug.isRxTrackingEnabled() == true) {
                rx.plugins.RxJavaHooks.enableAssemblyTracking()
            } else {
                rx.plugins.RxJavaHooks.clearAssemblyTracking()
            }
        }

        /**
         * Names threads prefix plus a running count and logs each one under the tag.
         */
        class TaggedThreadFactory(val tag: String, val prefix: String) : ThreadFactory {
            val threadCounter: AtomicLong = AtomicLong()

            override fun newThread(r: Runnable): Thread {
                // incrementAndGet starts from 0, so the first IO thread is "RxIoScheduler-1", then
                // "RxIoScheduler-2"; AtomicLong keeps names unique when threads are made
                // concurrently.
                val threadName = prefix + threadCounter.incrementAndGet()
                val newThread: Thread = TaggedThread(tag, r, threadName)
                MobiLog.getLog().log(
                    tag,
                    LogLevel.INFO,
                    "created thread named " + newThread.name + " with id " + newThread.id
                )
                return newThread
            }

            class TaggedThread(val tag: String, target: Runnable, name: String) : Thread(target, name) {
                init {
                    // Daemon threads do not keep the process alive once only they remain.
                    isDaemon = true
                }

                /**
                 * Logs each interrupt with the thread name before passing it on, so interrupts on
                 * Rx threads show in the log.
                 */
                override fun interrupt() {
                    MobiLog.getLog().log(tag, LogLevel.VERBOSE, "interrupt() called on thread " + getName())
                    super.interrupt()
                }
            }
        }
    }

    /**
     * Rebuilds log4j from scratch and routes the root logger to Crashlytics and to MobiLog.
     */
    class InitLogging : Task() {
        override fun execute() {
            val showLocation = Overrides.Debug.isLogLocationEnabled() == true
            // With location on the pattern is "(%F:%L) - %m%n" and the timed one "%d (%F:%L) -
            // %m%n"; with it off they are "- %m%n" and "%d - %m%n".
            val pattern = (if (showLocation) "(%F:%L) " else "") + "- %m%n"
            val timedPattern = "%d " + pattern
            val rootLevel = Level.ALL
            val epgLevel = Level.INFO
            val rootLogger = Logger.getRootLogger()
            // resetConfiguration drops every appender and level first, so rerunning this task
            // starts from nothing instead of stacking appenders; the levels below are set after
            // the reset for that reason.
            LogManager.getLoggerRepository().resetConfiguration()
            // The root accepts ALL, but these two EPG classes are held to INFO, so their DEBUG and
            // TRACE lines are dropped.
            LogManager.getLoggerRepository().getLogger("com.symerex.client.connect.core.epg.view.EpgContentView").setLevel(epgLevel)
            LogManager.getLoggerRepository().getLogger("com.symerex.client.connect.core.epg.view.EpgFragment").setLevel(epgLevel)
            org.apache.log4j.helpers.LogLog.setInternalDebugging(false)
            rootLogger.setLevel(rootLevel)

            val appenderTarget = Logger.getRootLogger()
            // The Crashlytics appender uses the pattern without a date.
            val crashlyticsAppender = CrashlyticsAppender(PatternLayout(pattern))
            // Sets the levels that become Crashlytics breadcrumbs.
            crashlyticsAppender.addLevel("INFO")
            crashlyticsAppender.addLevel("DEBUG")
            crashlyticsAppender.addLevel("WARN")
            crashlyticsAppender.addLevel("ERROR")
            appenderTarget.addAppender(crashlyticsAppender)
            // MobiLog's appender is added only when none by that name is on the root, so it is not
            // attached twice.
            if (Logger.getRootLogger().getAppender(MobiLogAppender.APPENDER_NAME) == null) {
                Logger.getRootLogger().addAppender(MobiLogAppender(PatternLayout(timedPattern)))
            }
        }
    }

    /**
     * Sets Crashlytics custom keys from build, device and host data, then wraps the default
     * uncaught exception handler.
     */
    class InitCrashReporting : Task() {
        override fun execute() {
            Crashlytics.setCustomKey("build_user", BuildKonfig.buildUser)
            val deviceSerial = AppUtil.getDeviceId(appManager)
            Crashlytics.setCustomKey("device_serial", deviceSerial)
            val deviceName = Constants.DEVICE_NAME
            Crashlytics.setCustomKey("device_name", deviceName)
            // readBuildConfig splits each "key:value" line on ":", so "git_sha:abc123" gives
            // "abc123"; a missing key or file is sent as an empty string.
            val gitSha: String? = readBuildConfig("git_sha")
            Crashlytics.setCustomKey("git_sha", gitSha ?: "")

            // Host must already be filled by InitOperatorHost for the server and VID keys to carry
            // values.
            val server = Host.getHost()
            Crashlytics.setCustomKey("server", server)

            val vid = Host.getVidAsString()
            Crashlytics.setCustomKey("vid", vid)

            Crashlytics.setCustomKey("media_engine_version", MediaEngine.getVersion())
            // The previous handler is kept so the new one can pass the crash on once it has
            // recorded memory and thread data.
            val defaultDueHanlder = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
                override fun uncaughtException(thread: Thread, ex: Throwable) {
                    val runtime: Runtime = Runtime.getRuntime()
                    // 1048576 is 1024 × 1024, turning bytes into MB; e.g. total 200 MB with 50 MB
                    // free gives used 150, and max 256 gives free 106 below.
                    val used_mb: Long = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
                    val max_mb: Long = runtime.maxMemory() / 1048576L
                    // Free is taken as max minus used, not Runtime.freeMemory(), so it means
                    // headroom up to the heap limit.
                    val memoryStats = MemoryStats(used_mb, max_mb, max_mb - used_mb, Thread.activeCount())
                    Crashlytics.setCustomKey(
                        "memory_usage",
                        "Total/Used/Free Mb: ${memoryStats.maxMemory}/${memoryStats.usedMemory}/${memoryStats.freeMemory}"
                    )
                    if (memoryStats.isLowMemory) {
                        logError(
                            "POTENTIAL OUT OF MEMORY! MEMORY IS VERY LOW - ONLY " + memoryStats.freeMemory + " Mb OUT OF " +
                                    memoryStats.maxMemory + " Mb IS FREE!"
                        )
                    }
                    Crashlytics.setCustomKey("thread_count", memoryStats.threadCount.toString())
                    if (memoryStats.isManyThreads) {
                        logError("POTENTIAL THREAD ISSUE! THERE ARE " + memoryStats.threadCount + " ACTIVE THREADS RIGHT NOW!")
                    }
                    // The crash also goes to the log dispatcher as an ErrorEvent before the
                    // previous handler runs.
                    MobiLog.getLog().dispatcher.events.onNext(ErrorEvent("App Crash", ex.message, "App Crash"))
                    // Passing the crash on keeps whatever behavior the handler installed before
                    // this one.
                    defaultDueHanlder.uncaughtException(thread, ex)
                }
            })
        }

        /**
         * Frames a message between two separator lines so the warning stands out in the error log.
         */
        fun logError(s: String) {
            val sep = "====================================================="
            MobiLog.getLog().log("AppManager", LogLevel.ERROR, sep)
            MobiLog.getLog().log("AppManager", LogLevel.ERROR, s)
            MobiLog.getLog().log("AppManager", LogLevel.ERROR, sep)
        }
    }

    class InitLogLevel : Task() {
        override fun execute() {
            // Verbose logging on gives VERBOSE, while off or unset (null) gives INFO.
            val logLevel =
                if (Overrides.Debug.isVerboseLoggingEnabled() == true) LogLevel.VERBOSE else LogLevel.INFO
            MobiLog.getLog().logLevel = logLevel
        }
    }

    class StartRemoteLogging : Task() {
        override fun execute() {
            // Remote logging is off unless the shared preference has been set to true.
            RemoteLoggingManager.updateLogging(
                appManager,
                AppManager.getDeviceTypeAsString(),
                SharedPrefsManager.getInstance().prefs.getBoolean("remote_logging_enabled", false)
            )
        }
    }

    class InitNetworking : Task() {
        override fun execute() {
            // Stetho and its interceptor are installed only when this override returns true; null
            // counts as false.
            if (Overrides.getBoolean(R.string.pref_config_disable_stetho) == true) {
                Stetho.initializeWithDefaults(appManager)
                MobiRestConnector.setStethoInterceptor(StethoInterceptor())
                MobiLog.getLog().log("AppManager", LogLevel.DEBUG, "Stetho enabled.")
            }
            // Curl-style request logging follows the verbose logging override and writes each line
            // under the "CurlLogger" tag.
            MobiRestConnector.setEnableCurlLog(
                Overrides.Debug.isVerboseLoggingEnabled() == true,
                object : CurlLoggerInterceptor.Logger {
                    override fun log(s: String) {
                        MobiLog.getLog().log("CurlLogger", LogLevel.DEBUG, s)
                    }
                }
            )
            // The logger is fetched once and captured, so OkHttp lines keep going to this
            // instance.
            val log = MobiLog.getLog()
            MobiRestConnector.setLogger(object : HttpLoggingInterceptor.Logger {
                override fun log(msg: String) {
                    log.log("OkHttp", LogLevel.DEBUG, msg)
                }
            })
            MobiRestConnector.setUserAgent(AppManager.dependencies.deviceInfo().userAgent())
            val directory = File(appManager.cacheDir, "symerex_http_cache")
            // 31457280 bytes is 30 × 1024 × 1024, a 30 MB HTTP cache kept in the app's cache
            // directory.
            MobiRestConnector.setDefaultCache(okhttp3.Cache(directory, 31457280))
        }
    }

    /**
     * Installs debug aids; when the inspect-delay preference is set, it blocks its thread for 10
     * seconds first, stalling whatever runs this task.
     */
    class InitDebugTools : Task() {
        override fun execute() {
            if (Overrides.getBoolean(R.string.pref_delay_for_inspect) == true) {
                Thread.sleep(10000L)
            }
            // The leak watcher is looked up by name and created reflectively, so builds without
            // that class start normally; every reflective failure is ignored.
            try {
                (Class.forName("com.symerex.client.connect.mobile.util.LeakWatcher").getConstructor()
                    .newInstance() as Watcher).install()
            } catch (e: ClassNotFoundException) {
                // The leak watcher is optional.
            } catch (e: NoSuchMethodException) {
            } catch (e: InstantiationException) {
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            }
            // Debug tools are skipped under tests even when their override is on.
            if (!AppManager.isRunningTests()) {
                if (Overrides.Debug.isDebugToolsEnabled() == true) {
                    DebugTools().install(appManager)
                }
            }
            if (Overrides.inHome.isEnabled() == true) {
                val startupState: Boolean? = if (Overrides.inHome.isEnabled() == true) {
                    Overrides.getBoolean(R.string.pref_config_inhome_startup_state)
                } else {
                    null
                }
                // A null startup state counts as false.
                ProfileManager.sOverriddenInHomeState = startupState == true
                val refreshTimeout: Int? = if (Overrides.inHome.isEnabled() == true) {
                    Overrides.getInt(R.string.pref_config_inhome_refresh_timeout_sec)
                } else {
                    null
                }
                // This setting overrides any response from the NSS request once the timeout expires.
                val inHomeRefreshTimeoutSec = refreshTimeout ?: 0
                if (inHomeRefreshTimeoutSec > 0) {
                    // Observable.timer runs on Rx's computation scheduler, the one InitRxJava
                    // hooked. E.g. with 30 and an overridden state of false, after 30 s it
                    // publishes in-home false with the override flag; if the state is true by
                    // then, the filter drops the tick.
                    Observable
                        .timer(inHomeRefreshTimeoutSec.toLong(), TimeUnit.SECONDS)
                        .filter { !ProfileManager.sOverriddenInHomeState }
                        .subscribe { value ->
                            val inHome = ProfileManager.sOverriddenInHomeState
                            AppManager.dependencies.profileManager().publishInHomeStateChangeWithOverride(inHome, true)
                            MobiLog.getLog().log(
                                "AppManager",
                                LogLevel.INFO,
                                "ProfileManager: InHome State: " + ProfileManager.sOverriddenInHomeState
                            )
                        }
                }
            }
        }
    }

    /**
     * Observers on the process lifecycle hear start and stop for the whole app; LifecycleRegistry
     * needs addObserver on the main thread, so this task cannot go inside ParallelTasks.
     */
    class RegisterLifecycleObservers : Task() {
        override fun execute() {
            val owner = ProcessLifecycleOwner.get()
            owner.lifecycle.addObserver(AppManager.dependencies.profileManager())
            owner.lifecycle.addObserver(RetryOptionUIHandler())
        }
    }

    /**
     * Sends date, time and time zone changes to ServerClock's receiver; this task does not
     * unregister it.
     */
    class RegisterTimeChangeReceiver : Task() {
        override fun execute() {
            val serverClock: ServerClock = ServerClock.getInstance()
            val context = appManager
            // Throws NullPointerException if the clock singleton is missing, before the receiver
            // is registered.
            Objects.requireNonNull(serverClock)
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
            context.registerReceiver(ServerClock.TimeChangeReceiver(), intentFilter)
        }
    }

    /** Starts watching external displays (HDMI, wireless display) for the life of the app. */
    class RegisterDisplayListener : Task() {
        override fun execute() {
            com.symerex.client.connect.core.util.HDMIListener.register(appManager)
        }
    }

    class InitContextHolder : Task() {
        override fun execute() {
            // Gives code that only sees ContextHolder access to the application context.
            ContextHolder.context = appManager
        }
    }

    class InitFireTvDependencies : Task() {
        override fun execute() {
            val app: AppManager = appManager
            // The safe call makes this a no-op when no Fire TV provider is set.
            FireTVDependencyUtils.fireTVDependencyProvider?.init(app)
        }
    }

    /**
     * Logs the device id and media engine version, then records the start time; its place in the
     * plan decides which moment counts as app start.
     */
    class LogStartupInfo : Task() {
        override fun execute() {
            val level = LogLevel.INFO
            MobiLog.getLog().log("DeviceId", level, AppUtil.getDeviceId(appManager))
            MobiLog.getLog().log("AppManager", level, "Media engine version " + MediaEngine.getVersion())
            MobiLog.getLog().timings.AppStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Runs [runGated] only once a VID has been selected, when VID selection is enabled.
     */
    abstract class VidGatedTask : Task() {
        /**
         * With VID selection off, runGated runs every time; with it on, it runs only once the
         * "is_vid_selected" preference is true, e.g. a first launch with no VID yet skips it.
         */
        override fun execute() {
            if (FeatureFlags.isVidSelectionEnabled()) {
                // The result is unused; the call only makes sure the VidManager singleton exists.
                VidManager.getInstance()
                if (!SharedPrefsManager.getInstance().prefs.getBoolean("is_vid_selected", false)) {
                    return
                }
            }
            runGated()
        }

        abstract fun runGated()
    }

    class SetSessionId : VidGatedTask() {
        override fun runGated() {
            val models = AppManager.models
            val sessionId = SessionManager.getInstance().sessionId
            // Throws if Models has not been set by InitAppComponents, so the session id is never
            // pushed ahead of the graph.
            Objects.requireNonNull(models)
            MobiRestConnector.setSessionId(sessionId)
        }
    }

    class InitVidServices : VidGatedTask() {
        override fun runGated() {
            FeatureInitializer.initVidServices(appManager)
        }
    }

    class InitVending : VidGatedTask() {
        override fun runGated() {
            initVendingManager(appManager)
        }
    }

    /**
     * Needed only when selection is on and nothing is chosen yet; otherwise the gated tasks
     * already did the work.
     */
    class WaitForVidSelection : Task() {
        override fun execute() {
            if (FeatureFlags.isVidSelectionEnabled() && !SharedPrefsManager.getInstance().isVidSelected()) {
                val vidManager = VidManager.getInstance()
                // The subscription is not kept, and each true emission runs OnVidSelected again
                // and sends a VidSelectedEvent on whatever thread vidSelected emits on.
                vidManager.vidSelected.subscribe { vidSelected ->
                    if (vidSelected) {
                        // execute() is called directly rather than run(), on the emitting thread.
                        OnVidSelected().execute()
                        MobiLog.getLog().dispatcher.events.onNext(VidSelectedEvent())
                    }
                }
            }
        }
    }

    /**
     * Redoes the work the gated tasks skipped before selection: rebuilds dependencies, sets the
     * session id, starts VID services and vending, resets the auth API and records the carrier.
     */
    class OnVidSelected : Task() {
        override fun execute() {
            // Rebuilding first makes the models and services below belong to the chosen VID.
            AppManager.initDependencies()
            val models = AppManager.models
            val sessionId = SessionManager.getInstance().sessionId
            Objects.requireNonNull(models)
            MobiRestConnector.setSessionId(sessionId)
            FeatureInitializer.initVidServices(appManager)
            initVendingManager(appManager)
            MobiIdmPlugin.resetAuthAPI()
            MobiLog.getLog().logContext.appInfo.AppCarrier = Host.getCarrier()
        }
    }

    class InitExtensions : Task() {
        override fun execute() {
            val manager = appManager
            // Extensions are initialized here and started by StartExtensions, so this task has to
            // come first.
            AppExtensionRegistry.extensions.init(manager)
        }
    }

    class StartExtensions : Task() {
        override fun execute() {
            val manager = appManager
            AppExtensionRegistry.extensions.start(manager)
        }
    }

    /**
     * The system property overrides the operator; when it is unset nothing changes and the config
     * keeps its current id and folder.
     */
    class IdentifyOperator : Task() {
        override fun execute() {
            val configManager = AppManager.dependencies.operatorConfigManager()
            val operator: String? = SysProps.get("debug.xperi.operator")
            if (operator != null) {
                println("Identify Operator: $operator")
                MobiLog.getLog().log("OperatorConfig", LogLevel.DEBUG, "Identified operator as: $operator")
                configManager.operatorId = operator
                // The same value names the asset folder, which LoadFeatureFlags uses to build the
                // feature flag path.
                configManager.imageLoader.folder = operator
            }
        }
    }

    /**
     * Runs its tasks one after another on the calling thread in the order given; an exception from
     * one stops the rest and leaves this task.
     */
    class SequentialTasks : Task {
        val tasks: Array<out Task>

        constructor(vararg tasks: Task) {
            this.tasks = tasks
        }

        override fun execute() {
            for (task in tasks) {
                task.run()
            }
        }
    }

    /**
     * Runs its tasks together on the shared pool and returns only when every one has finished.
     */
    class ParallelTasks : Task {
        val tasks: Array<out Task>

        constructor(vararg tasks: Task) {
            this.tasks = tasks
        }

        override fun execute() {
            val callables = ArrayList<Callable<Unit>>(tasks.size)
            for (task in tasks) {
                callables.add(Callable { task.run() })
            }
            // invokeAll waits for all tasks and stores each exception in its Future; the futures
            // are discarded, so one failing task neither stops the others nor reaches the caller.
            threadPool.invokeAll(callables)
        }
    }

    companion object {
        val instance: AppManagerTasks = AppManagerTasks()
        /**
         * One pool for all ParallelTasks, sized to the processor count, e.g. 4 threads on a 4-core
         * device; tasks beyond that wait for a free thread.
         */
        val threadPool: ExecutorService = Executors.newFixedThreadPool(
            Runtime.getRuntime()
                .availableProcessors(),
            NamedThreadFactory("AppMgr")
        )

        /** Text of an asset file, or null when the app does not bundle it. */
        fun readAsset(path: String): String? = try {
            // use closes the stream even on failure; a missing file raises FileNotFoundException,
            // an IOException, so it returns null.
            AppManager.getContext().assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: java.io.IOException) {
            null
        }

        /** A "key:value" entry of the bundled build_config.txt that BuildKonfig reads. */
        fun readBuildConfig(key: String): String? = readAsset("build_config.txt")
            ?.lineSequence()
            ?.map { it.split(":") }
            ?.firstOrNull { it.size > 1 && it[0] == key }
            ?.get(1)

        /**
         * Rewires the VendingManager singleton from scratch: clears cached offers and purchases,
         * sets the core API, service, extension and a fresh purchase cache, marks the state
         * initialized and enabled, then replaces engine and worker.
         */
        fun initVendingManager(context: Context) {
            val componentProvider: VendingManager = VendingManager.getInstance()
            val models = AppManager.models
            val coreServices = models.restConnector().getCoreServices()
            val vendingExtension = AppManagerMobiVendingExtension(context)
            VendingManager.logger.info("Init is called")
            componentProvider.cachedOffers = null
            componentProvider.cachedPurchases = null
            componentProvider.context = context
            componentProvider.coreApi = coreServices
            // Built from coreApi just after it is assigned, so the service uses the new
            // connection.
            componentProvider.vendingService = VendingService(componentProvider.coreApi)
            componentProvider.extension = vendingExtension
            componentProvider.cacheHolder.cache = PurchaseCache()
            val state = componentProvider.state
            state.initialized = true
            state.enabled = true
            val worker = componentProvider.worker
            // The old worker is shut down before the new one is made, so calling this again, as
            // InitVending and OnVidSelected both may, leaves one worker.
            if (worker != null) {
                worker.shutdown()
            }
            // The engine takes the fields set above, so those assignments must come before it.
            val engine = VendingEngine(
                componentProvider.vendingService,
                componentProvider.cacheHolder,
                componentProvider.state,
                componentProvider.extension
            )
            componentProvider.engine = engine
            componentProvider.worker = VendingWorker(engine)
        }
    }
}
