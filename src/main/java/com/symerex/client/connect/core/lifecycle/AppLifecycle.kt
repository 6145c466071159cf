/*
 * Watches the activity lifecycle callbacks to decide when the app moves between background and
 * foreground, and runs the startup task sequence on those moves. ActivityCallbacks records the
 * resumed activity and the created activities. It sends activities to the startup activity while
 * startup is unfinished, and calls handleForeground on the first tracked create or resume after a
 * background. handleForeground opens a session, notifies listeners and builds and runs the startup
 * sequence. Stopping the resumed activity sets the state back to BACKGROUND, stops the sequence
 * and drops its error observer. Each relaunch in this class goes through launchApp.
 */
package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.Analytics
import app.client.shared.base.core.di.AppServices
import app.client.shared.base.core.di.providers.ActivityHolder
import app.core.di.scheduler.SchedulerProvider
import app.client.shared.base.core.diagnostics.NoNetErrorCode
import app.toast.DialogButtonListener
import app.content.dialog.MessageDialog
import app.client.shared.base.core.lifecycle.AppLauncher
import app.lifecycle.AppLifecycleListener
import app.client.shared.base.core.lifecycle.AppRestartAction
import app.client.shared.base.core.lifecycle.LifecycleLogTags
import app.client.shared.base.core.lifecycle.OnResumeTaskHandler
import app.core.session.SessionManager
import app.client.shared.base.core.lifecycle.StartupErrorHandler
import app.logging.LoggerRegistry
import app.logging.Logger2 as MobiLog
import app.player.nielsen.NielsenProxy
import app.task.sequence.MergedTask
import app.task.sequence.SerialTaskSequence
import app.task.sequence.TaskSequenceBuilder
import app.task.sequence.ContextTask
import app.content.loader.PreferenceStore
import app.lifecycle.AppForegroundListener
import java.util.concurrent.ConcurrentHashMap
import app.client.shared.base.core.sequence.tasks.ActivityInitTask
import app.startup.tasks.AppVersionCheckTask
import app.startup.tasks.AppInfoInitTask
import app.startup.tasks.AppLaunchTask
import app.startup.tasks.CoreInitTask
import app.startup.tasks.EulaAcceptTask
import app.startup.tasks.GeoFenceCheckTask
import app.startup.tasks.LocationCheckTask
import app.startup.tasks.PermissionCheckTask
import app.content.loader.PermissionHandler
import app.startup.tasks.UrlTemplateTask
import app.client.shared.base.core.sequence.tasks.AuthInitTask
import app.startup.tasks.ClientConfigTask
import app.startup.tasks.ConfigRefreshTask
import app.client.shared.base.core.sequence.tasks.ContextInitTask
import app.startup.tasks.DeviceCheckTask
import app.startup.tasks.DictionaryLoadTask
import app.startup.tasks.FilterInitTask
import app.client.shared.base.core.sequence.tasks.FinalizeTask
import app.client.shared.base.core.sequence.tasks.IpCheckTask
import app.startup.tasks.NetworkCheckTask
import app.client.shared.base.core.sequence.tasks.RemoteLoggingTask
import app.client.shared.base.core.sequence.tasks.SettingsCheckTask
import app.client.shared.base.core.sequence.tasks.VendingLoginTask
import app.startup.tasks.VendingUpdateTask
import app.client.shared.base.core.support.BypassActivity
import app.content.loader.ParentalFilterCache as FilterManager
import app.content.loader.UpgradeChecker as ForceUpgradeManager
import app.content.loader.SharedPrefsManager
import app.toast.alert.AlertBase
import app.toast.alert.ErrorAlert
import app.client.shared.base.core.vid.VidInitTask
import app.recents.vid.VidManager
import app.common.CollectionUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.login.tasks.LiteUXModeCheckTask
import com.symerex.client.connect.core.login.tasks.OOHModeCheckTask
import com.symerex.client.connect.core.sequencer.tasks.TestIpv6Connectivity
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.NetworkUtil
import com.symerex.client.vending.VendingManager
import com.ncc.tv.platform.R
import ly.count.android.sdk.Countly
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import rx.Subscription
import unnamed.StepAction

/**
 * Holds one visibility state and one startup error subscription for the whole app. activityTracker
 * must be registered as the Application's activity lifecycle callbacks for any of this to run.
 */
class AppLifecycle(
        val startupSequence: AppStartupSequence,
        private val appLauncher: AppLauncher,
        private val countly: LoggerRegistry,
        private val sessionManager: SessionManager,
        private val localBroadcastManager: LocalBroadcastManager,
        private val schedulerProvider: SchedulerProvider) {

    /**
     * BACKGROUND is both the starting value and the marker that the next tracked create or resume
     * must run handleForeground.
     */
    enum class State {
        BACKGROUND, FOREGROUND
    }

    val activityTracker = ActivityCallbacks()
    /**
     * The concurrent queue lets listeners be added or removed while forEach is notifying them,
     * without a ConcurrentModificationException. The same listener can be queued twice and is then
     * notified twice.
     */
    private val listeners = ConcurrentLinkedQueue<AppLifecycleListener>()
    @JvmField var visibilityState: State = State.BACKGROUND
    /**
     * Registered once, on the first foreground, with the local broadcast manager.
     */
    private val closeAppReceiver = CloseAppReceiver()
    /**
     * True until the first handleForeground call, which then opens the first session and registers
     * closeAppReceiver.
     */
    private var firstForeground = true
    /**
     * Error observer of the current run. It is cancelled on background, so a failed run no longer
     * shows its alert once the app has left the screen.
     */
    private var startupSubscription: Subscription? = null
    /**
     * Set once any excluded activity is created. Nothing in this class sets it back, so from then
     * on no activity is redirected to the splash screen.
     */
    private var startupBypassed = false
    /**
     * The lambda reads resumedActivity on each call, so the handler sees the latest resumed
     * activity rather than the one present at construction.
     */
    val onResumeTaskHandler = OnResumeTaskHandler { resumedActivity }

    /**
     * Null when nothing has been resumed yet or the resumed activity has been collected, since the
     * tracker holds it only weakly.
     */
    val resumedActivity: Activity?
        get() = activityTracker.resumedActivity?.get()

    /**
     * An excluded activity is never redirected to splash, and creating one turns redirects off for
     * this AppLifecycle.
     */
    fun isExcludedActivity(activity: Activity): Boolean {
        return activity is BypassActivity || "LeakActivity" == activity.javaClass.simpleName
    }

    /**
     * Example: startup is still INITIALIZING, no excluded activity has been created and a normal
     * activity is created. This returns true, and onActivityCreated sends that activity to the
     * startup activity.
     */
    fun needsSplashRedirect(activity: Activity): Boolean {
        return !startupBypassed && !isStartupComplete() && !isExcludedActivity(activity)
    }

    private fun logLifecycleEvent(message: String, activity: Activity) {
        MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.INFO,
                message + " activity: " + activity.localClassName +
                        " startup state: " + startupSequence.state.name +
                        " visibility state: " + visibilityState.name)
    }

    private fun logState() {
        MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.INFO,
                " startup state: " + startupSequence.state.name +
                        " visibility state: " + visibilityState.name)
    }

    private fun logBypass(activity: Activity) {
        MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.INFO, "Activity bypasses lifecycle: " + activity.localClassName)
    }

    /**
     * Does nothing when activity is null, for example when restartApp runs while no activity is
     * resumed. The given activity is finished before the new task starts, and the startup sequence
     * restarts only after the intent is sent.
     */
    fun launchApp(activity: Activity? = resumedActivity, deepLink: Uri? = null) {
        activity?.let {
            AlertBase.forceDismissAnyVisibleAlert() // Hide the existing alert.
            activityTracker.finishAllActivities() // Destroy all other activities.
            visibilityState = State.BACKGROUND // Trigger splash screen logic.
            val startAppIntent = Intent("android.intent.action.MAIN")
            if (appLauncher.deviceInfo.isTv()) {
                startAppIntent.addCategory("android.intent.category.LEANBACK_LAUNCHER")
            } else {
                startAppIntent.addCategory("android.intent.category.LAUNCHER")
                startAppIntent.addCategory("android.intent.category.DEFAULT")
            }
            // The deep link travels either as a string extra named deep_link_url or as the intent
            // data, as AppManager.usesDeepLinkExtra() selects. A null deep link adds neither.
            if (deepLink != null) {
                if (AppManager.usesDeepLinkExtra()) {
                    startAppIntent.putExtra("deep_link_url", deepLink.toString())
                } else {
                    startAppIntent.data = deepLink
                }
            }
            // NEW_TASK together with CLEAR_TASK clears the existing task before the startup
            // activity starts, so no old activity stays behind it.
            startAppIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The startup activity's class name comes from the startup_activity string resource,
            // within the calling activity's package.
            startAppIntent.component = ComponentName(activity.packageName,
                    activity.getString(R.string.startup_activity))
            activity.finish()
            activity.startActivity(startAppIntent)
            startupSequence.restart()
        }
    }

    /**
     * Takes one of three paths: the first foreground of this instance, a return with startup
     * complete after the session expired, or any other return. All of them except the
     * expired-session path end by running the startup sequence.
     */
    private fun handleForeground(activity: Activity) {
        MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.INFO,
                "App Foregrounded. Deeplink?: " + activity.intent?.data)
        visibilityState = State.FOREGROUND
        if (firstForeground) {
            firstForeground = false
            sessionManager.startSession()
            localBroadcastManager.registerReceiver(closeAppReceiver,
                    IntentFilter("com.symerex.mobiconnect.CLOSE_APP"))
            // firstOpen is true only on this path.
            listeners.forEach { listener -> listener.onForeground(true, isStartupComplete()) }
        } else if (isStartupComplete() && sessionManager.isSessionExpired()) {
            MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.INFO, "App Ready for new session.")
            sessionManager.startSession()
            startupSequence.restart()
            val intent = activity.intent
            val deepLink = intent?.data
            // getBooleanQueryParameter returns the default true when the parameter is absent and
            // false for the values false or 0. So a URI ending in ?isDeepLink=false relaunches
            // without the link, while a URI without the parameter keeps it.
            if (deepLink?.getBooleanQueryParameter("isDeepLink", true) == true) {
                launchApp(activity, deepLink)
                // Returns so the sequence is not started from an activity that launchApp has just
                // finished. launchApp reset the state to BACKGROUND, so the next tracked activity
                // to be created or resumed comes back here.
                return
            }
            launchApp(activity)
            return
        } else {
            listeners.forEach { listener -> listener.onForeground(false, isStartupComplete()) }
        }
        // Runs on every other foreground, including when startup has already completed, so each
        // return to the app builds and runs a fresh sequence.
        startStartupSequence(activity)
    }

    /**
     * ConcurrentLinkedQueue.add always returns true.
     */
    fun addListener(listener: AppLifecycleListener): Boolean {
        return listeners.add(listener)
    }

    /**
     * Removes one occurrence and returns false if the listener was not queued.
     */
    fun removeListener(listener: AppLifecycleListener): Boolean {
        return listeners.remove(listener)
    }

    /** Relaunches the app through its startup activity from the activity the user sees. */
    fun restartApp() {
        launchApp()
    }

    /**
     * register and unregister are aliases of addListener and removeListener.
     */
    fun register(listener: AppLifecycleListener): Boolean = addListener(listener)

    fun unregister(listener: AppLifecycleListener): Boolean = removeListener(listener)

    /**
     * Maps each foreground listener to the forwarder queued for it, so removeForegroundListener
     * can find the forwarder to take out of listeners.
     */
    private val foregroundListeners = ConcurrentHashMap<AppForegroundListener, AppLifecycleListener>()

    /** Forwards foreground and background changes to [listener] until it is removed. */
    fun addForegroundListener(listener: AppForegroundListener): Boolean {
        // The forwarder adapts the AppForegroundListener to AppLifecycleListener. Adding the same
        // listener again stores the newer forwarder in the map.
        val forwarder = object : AppLifecycleListener {
            override fun onForeground(firstOpen: Boolean, startupComplete: Boolean) =
                    listener.onForeground(firstOpen, startupComplete)

            override fun onBackground(startupComplete: Boolean) = listener.onBackground(startupComplete)
        }
        foregroundListeners[listener] = forwarder
        return addListener(forwarder)
    }

    fun removeForegroundListener(listener: AppForegroundListener): Boolean {
        // Returns false without touching the queue when the listener was never added or was
        // already removed.
        val forwarder = foregroundListeners.remove(listener) ?: return false
        return removeListener(forwarder)
    }

    /** Whether the app is in the foreground or the background. */
    val state: State
        get() = visibilityState

    /**
     * Returns the same value as state and the visibilityState field.
     */
    fun getVisibilityState(): State = visibilityState

    /** The activity the user sees, if any. */
    val currentActivity: Activity?
        get() = resumedActivity

    /** The startup sequence, which can also close the app. */
    val startupManager: AppStartupSequence
        get() = startupSequence

    /**
     * Only INITIALIZED counts; INITIALIZING or any other state means startup is unfinished.
     */
    fun isStartupComplete(): Boolean {
        return startupSequence.state === AppStartupSequence.SequenceState.INITIALIZED
    }

    /**
     * Builds and subscribes a fresh task sequence on every call. Its subscription is stored on the
     * sequence and its error observer in startupSubscription.
     */
    fun startStartupSequence(activity: Activity) {
        val sequence = startupSequence
        // A completed sequence keeps INITIALIZED while it runs again, so isStartupComplete stays
        // true and activities are not sent to splash during the repeat run. Any other state
        // becomes INITIALIZING.
        if (sequence.state != AppStartupSequence.SequenceState.INITIALIZED) {
            sequence.state = AppStartupSequence.SequenceState.INITIALIZING
        }
        sequence.started = true
        val preStartup = rx.Completable.fromAction(StepAction(0, activity))
        val builder: TaskSequenceBuilder<ContextTask> = SerialTaskSequence()

        // The cast throws ClassCastException if serviceModule is not an AppServices.Component,
        // before any task is built.
        val services = AppManager.serviceModule as AppServices.Component
        val context = AppManager.getContext()
        val loginController = services.loginController()
        val dictionary = services.dictionary()
        val authController = loginController.authController
        val broadcastManager = LocalBroadcastManager.getInstance(context)
        val coreAPI = services.restClient().coreServices
        // Tasks are added group by group, in the order they should run: network and IPv6 checks,
        // auth setup and the version check come first.
        builder.addTasks(listOf(
                NetworkCheckTask(context, services.networkManager()),
                TestIpv6Connectivity(context),
                AuthInitTask(context, authController, MobiLog.getLog()),
                AppVersionCheckTask(context, broadcastManager, ForceUpgradeManager.getInstance(), dictionary,
                        ActivityHolder(activity), MobiLog.getLog(),
                        AppVersionCheckTask.UpgradeApi(coreAPI, AppManager.getAppInfo(), services.settingsStore()),
                        AppVersionCheckTask.UpgradeLogger(PreferenceStore.getInstance(), MobiLog.getLog(),
                                AppManager.getAppInfo()))))

        val clientConfig = services.clientConfig()
        val settingsStore = services.settingsStore()
        builder.addTasks(listOf(
                VidInitTask(activity, broadcastManager, ActivityHolder(activity), VidManager.getInstance()),
                ClientConfigTask(context, clientConfig),
                ConfigRefreshTask(context, clientConfig),
                RemoteLoggingTask(context, RemoteLoggingManager),
                DictionaryLoadTask(dictionary, broadcastManager, context),
                DeviceCheckTask(DeviceManagerHelper.SequenceType.FOREGROUND, services.deviceManagerHelper(), context),
                VendingLoginTask(VendingManager.getInstance(), loginController, context),
                SettingsCheckTask(activity, settingsStore)))
        // the service area and the trick-play URL templates, once the client config is in
        builder.addTasks(listOf(
                GeoFenceCheckTask(context, clientConfig),
                UrlTemplateTask(context),
                PermissionCheckTask(context, PermissionHandler.getInstance())))

        val profileManager = services.profileManager()
        builder.addTasks(listOf(
                ForegroundRestoreLoggedInStateTask(context, loginController, profileManager, services.networkManager()),
                LiteUXModeCheckTask(context, profileManager, settingsStore),
                OOHModeCheckTask(context, profileManager),
                IpCheckTask(services.ipChecker(), services.profileManager(), activity.applicationContext),
                ContextInitTask(context),
                VendingUpdateTask(VendingManager.getInstance(), dictionary, context)))
        // after sign-in: location, the recents binding and the launch analytics
        builder.addTasks(listOf(
                LocationCheckTask(context, (AppManager.dependencies as app.di.AppComponent.RestComponent).getLocationDetectionManager(), settingsStore),
                CoreInitTask(context),
                AppInfoInitTask(context),
                AppLaunchTask(context, authController, MobiLog.getLog())))
        // phones ask for the EULA with their overlay (MessageWarden); on TV the admin profile's
        // EULA is marked accepted once signed in
        if (settingsStore.isTv()) {
            builder.addTasks(listOf(EulaAcceptTask(profileManager, PreferenceStore.getInstance(), context)))
        }

        // These tasks are grouped into a single step of the sequence.
        val finalTasks = listOf(
                FinalizeTask(context),
                ActivityInitTask(activity),
                FilterInitTask(FilterManager.getInstance(), NielsenProxy.getInstance(), clientConfig, context))
        // The merged step goes into builder.steps directly rather than through addTasks, and it
        // uses the builder's own runner.
        builder.steps.add(MergedTask(finalTasks, builder.runner))
        builder.addTasks(emptyList())

        // Runs the pre-startup step, the built tasks and the closing step in that order.
        // concatWith starts each part only after the previous one completes, so an error skips
        // everything after it and goes to StartupErrorHandler. Work is subscribed on the io
        // scheduler, and callbacks return on the main thread.
        sequence.subscription = preStartup.concatWith(builder.build())
                .concatWith(rx.Completable.fromAction(StepAction(1, activity)))
                .subscribeOn(sequence.schedulerProvider.io())
                .observeOn(sequence.schedulerProvider.mainThreadScheduler())
                .subscribe(StepAction(2, sequence), StartupErrorHandler(sequence))
        // A second observer on the sequence's cached stream turns errors into UI. Completion does
        // nothing through EmptyAction.
        startupSubscription = sequence.cachedSequence
                .observeOn(sequence.schedulerProvider.mainThreadScheduler())
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(EmptyAction(),
                        rx.functions.Action1<Throwable?> { e ->
                            if (e !is SimpleException || e.errorType() !== ErrorType.GEO_LOCATION_ERROR) {
                                MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.ERROR,
                                        "Startup sequence error: $e")
                                e?.let {
                                    MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.ERROR,
                                            CollectionUtils.stackTraceOf(e))
                                }
                                val resumedActivity = resumedActivity
                                // With a network, the failure is shown as a fatal alert. Without
                                // one, a no-network dialog appears whose button restarts the app
                                // through AppRestartAction.
                                if (NetworkUtil.isNetworkAvailable(resumedActivity)) {
                                    // The diagnostic code comes from RestUtil. When it returns
                                    // null, or e is null, the alert carries no code.
                                    val diagnosticCode = e?.let { RestUtil.diagnosticCode(e) }
                                    val noNetErrorDiagnosticCode = if (diagnosticCode != null) NoNetErrorCode("NET").apply {
                                        code = diagnosticCode.toInt()
                                        withCause(e)
                                    }.build() else null
                                    val errorAlert = ErrorAlert.Builder(e)
                                            .withDiagnosticCode(noNetErrorDiagnosticCode)
                                    errorAlert.dismissOnAppBackground = true
                                    errorAlert.asFatal()
                                    errorAlert.cause = e
                                    errorAlert.show()
                                } else {
                                    // Without a network the code is the fixed value 1; a null
                                    // error gives no code at all.
                                    val noNetErrorCodeWithCause = e?.let {
                                        NoNetErrorCode("NET").apply {
                                            code = 1
                                            withCause(it)
                                        }.build()
                                    }
                                    val dialogBuilder = MessageDialog.DialogBuilder("Show network error dialog")
                                    dialogBuilder.titleId = R.string.no_network_error_title
                                    dialogBuilder.messageId = R.string.no_network_error_message
                                    val networkDialog = dialogBuilder.withDiagnosticCode(noNetErrorCodeWithCause)
                                    networkDialog.buttonOnClickListener =
                                            DialogButtonListener(AppRestartAction(this))
                                    networkDialog.cause = e
                                    networkDialog.show()
                                }
                            }
                        })
    }

    /**
     * Static entry points for Java callers; both pass straight through to launchApp.
     */
    companion object {
        /**
         * Relaunches the app through the startup activity from [activity]; bit 2 of [defaults]
         * set means no deep link is passed on.
         */
        @JvmStatic
        fun restartApp(lifecycle: AppLifecycle, activity: Activity?, deepLink: Uri?, defaults: Int) {
            // The infix and binds tighter than !=, so this reads (defaults and 2) != 0. Defaults 3
            // gives 2 and drops the link; defaults 1 gives 0 and keeps it.
            lifecycle.launchApp(activity, if (defaults and 2 != 0) null else deepLink)
        }

        /** Restarts [activity] (for example after a language change) through the startup activity. */
        @JvmStatic
        fun restartActivity(lifecycle: AppLifecycle, activity: Activity?, deepLink: Uri?, defaults: Int) {
            // Relaunches the whole app exactly as restartApp does; no single activity is
            // recreated.
            restartApp(lifecycle, activity, deepLink, defaults)
        }
    }

    /**
     * Only activities that appLauncher.isAllowed accepts change resumedActivity, activityStack,
     * the visibility state or the Countly count; the others are only logged.
     */
    inner class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Held weakly, so tracking the resumed activity never keeps it from being garbage
         * collected.
         */
        var resumedActivity: WeakReference<Activity>? = null
        /**
         * Weak references to allowed activities, in creation order. Entries leave only through
         * finishAllActivities, not on destroy.
         */
        private val activityStack = LinkedList<WeakReference<Activity>>()

        /**
         * Activities already collected are skipped, and the list is emptied afterwards in every
         * case.
         */
        fun finishAllActivities() {
            for (ref in activityStack) {
                val activity = ref.get()
                activity?.finish()
            }
            activityStack.clear()
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            logLifecycleEvent("Activity Created", activity)
            // Checked before needsSplashRedirect, so an excluded activity turns redirects off and
            // is never redirected itself.
            if (isExcludedActivity(activity)) {
                startupBypassed = true
            }
            if (needsSplashRedirect(activity)) {
                MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.INFO,
                        "Startup Sequence has not been completed. " +
                                "Throwing user to Splash Screen.")
                // The blocked activity's intent data becomes the deep link handed to launchApp. A
                // link opened before startup finished therefore still reaches the startup
                // activity.
                activity.finish()
                var deepLink: Uri? = null
                val intent = activity.intent
                if (intent != null) {
                    deepLink = intent.data
                    if (deepLink != null) {
                        MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.DEBUG,
                                "Redirect to Splash Screen. URI = $deepLink")
                    }
                }
                launchApp(activity, deepLink)
                return
            } else if (appLauncher.isAllowed(activity)) {
                activityStack.add(WeakReference(activity))
                // On a cold launch this runs on create. onActivityResumed then sees FOREGROUND and
                // does not call handleForeground a second time.
                if (visibilityState === State.BACKGROUND) {
                    handleForeground(activity)
                }
            } else {
                logBypass(activity)
            }
            logState()
        }

        override fun onActivityStarted(activity: Activity) {
            logLifecycleEvent("Activity Started", activity)
            if (appLauncher.isAllowed(activity)) {
                // Both the start and stop paths lock on the LoggerRegistry class so
                // instanceCount (started activities) changes one at a time.
                synchronized(LoggerRegistry::class.java) {
                    if (FeatureFlags.isCountlyEnabled()) {
                        Countly.sharedInstance().onStart(activity)
                        LoggerRegistry.instanceCount++
                    }
                }
            } else {
                logBypass(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            logLifecycleEvent("Activity Resumed", activity)
            if (appLauncher.isAllowed(activity)) {
                // Updated before handleForeground, so launchApp's default activity and the stop
                // check in onActivityStopped see this activity.
                resumedActivity = WeakReference(activity)
                if (visibilityState === State.BACKGROUND) {
                    handleForeground(activity)
                }
                logState()
                // Runs on every allowed resume, after the visibility state has been settled.
                onResumeTaskHandler.handle()
            } else {
                logBypass(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            logLifecycleEvent("Activity Paused", activity)
            if (!appLauncher.isAllowed(activity)) {
                logBypass(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            logLifecycleEvent("Activity Stopped", activity)
            if (appLauncher.isAllowed(activity)) {
                synchronized(LoggerRegistry::class.java) {
                    // The count > 0 guard keeps the count from going negative. If Countly was
                    // enabled only after an activity started, that activity's stop finds 0 and
                    // skips onStop.
                    if (FeatureFlags.isCountlyEnabled() && LoggerRegistry.instanceCount > 0) {
                        Countly.sharedInstance().onStop()
                        LoggerRegistry.instanceCount--
                    }
                }
                // Backgrounds only when the stopped activity is still the resumed one. When moving
                // from activity A to B, B resumes before A stops, so resumedActivity is B and A's
                // stop is ignored. A rotation is ignored through isChangingConfigurations.
                if (resumedActivity?.get() == activity && !activity.isChangingConfigurations) {
                    MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.INFO, "App Backgrounded")
                    visibilityState = State.BACKGROUND
                    // Stopping the sequence and dropping startupSubscription keeps a half-finished
                    // startup from continuing or raising its error alert while in the background.
                    // The next foreground starts a new run.
                    startupSequence.stop()
                    startupSubscription?.unsubscribe()
                    startupSubscription = null
                    Analytics.logScreen("Background")
                    for (listener in listeners) {
                        listener.onBackground(isStartupComplete())
                    }
                }
                logState()
            } else {
                logBypass(activity)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            MobiLog.getLog().log(LifecycleLogTags.TAG, LogLevel.VERBOSE,
                    "Activity SaveInstanceState: $activity $bundle")
        }

        override fun onActivityDestroyed(activity: Activity) {
            logLifecycleEvent("Activity Destroyed", activity)
        }
    }

    /**
     * No-op completion callback, because only the error path of the cached sequence matters here.
     */
    private class EmptyAction : rx.functions.Action0 {
        override fun call() {
        }
    }

    inner class CloseAppReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Finishes every activity still tracked in activityStack when the close-app broadcast
            // arrives.
            activityTracker.finishAllActivities()
        }
    }
}
