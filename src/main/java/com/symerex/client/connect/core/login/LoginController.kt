/*
 * Tracks whether the user is logged out, logging in, logged in or logging out, and moves between
 * those states. Login, refresh-then-login and logout each run as a worker task on one queue shared
 * by every instance. A second request made while a task is pending joins that task by adding its
 * callback instead of submitting again. Result callbacks and listener notifications are posted to
 * the callback handler. Listeners registered in init keep the refresh timer running only while
 * logged in and in the foreground, and log out on token failures. Every status change goes through
 * set_loginStatus, which holds back notifications during a profile switch.
 */
package com.symerex.client.connect.core.login

import android.os.Handler
import android.os.Looper
import app.auth.TokenRefreshResult
import app.mobile.client.auth.TokenRefreshTimer
import app.mobile.client.auth.listener.TokenStatusListener
import app.common.CollectionUtils
import app.recents.ChannelRouter
import app.di.AppComponent.RestComponent
import app.lifecycle.AppLifecycleListener
import app.logging.Logger2
import app.recents.network.NetworkAddressHolder
import app.toast.alert.ErrorAlert
import app.content.loader.SharedPrefsManager
import app.mobile.client.connect.core.util.show
import app.time.Clock
import com.symerex.client.connect.core.login.tasks.AccountSuspendedException
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel.DEBUG
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel.ERROR
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel.INFO
import com.symerex.client.connect.core.log.event.auth.AuthSignOutEvent
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.log.event.payload.AuthPlatform
import com.symerex.client.connect.core.log.event.payload.AuthService
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.blockingGet
import com.symerex.client.util.suspendToSingle
import com.symerex.client.workerqueue.WorkerQueue
import com.symerex.client.workerqueue.WorkerQueue.WorkerTaskWithArg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Completable
import rx.Single
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException

/**
 * This class manages the logged in status of the user. It can refresh tokens (using [AuthController.refreshAccessToken]),
 * log the user in (using [autoLogin] or [doLogin]), and log the user
 * out (using [logUserOut]).
 */
class LoginController(val authController: AuthController,
                      private val callbackHandler: Handler = Handler(Looper.getMainLooper()),
                      private val userCredentialsPrompter: () -> AuthenticationInfo,
                      private val loginSequenceGetter: (reason: String?) -> Completable,
                      private val logoutSequenceGetter: () -> Completable,
                      private val postAuthLoginSequenceHandlerGetter: (reason: String?) -> PostAuthLoginSequenceHandler =
                          { reason -> PostAuthLoginSequenceHandler(authController.config.authSettings, authController, loginSequenceGetter(reason)) }
) {

    // Set to true by interactiveLogOut and never reset within this class.
    var skipAutoLogin: Boolean = false

    /** Why the last login sequence failed (the sign-in screen tells the user); null when it did not fail. */
    @Volatile
    var loginSequenceError: Throwable? = null

    // True only while the suspend switchActiveProfile runs; set_loginStatus reads it to hold back
    // listener notifications until the switch finishes.
    private var _switchingProfiles = false
    val switchingProfiles: Boolean
        get() = _switchingProfiles

    // Set once by invalidate. The token and lifecycle callbacks check it under the controller's
    // monitor, so a late callback cannot restart the refresh timer after teardown.
    private var invalidated = false

    // Started after a successful token refresh or on return to the foreground while logged in;
    // stopped on background, logout and invalidate.
    private val refreshTimer = TokenRefreshTimer(authController)

    // Receives refresh outcomes from authController and turns them into timer restarts or logouts.
    private val tokenStatusListener = object : TokenStatusListener {
        override fun onTokenRefreshed(refreshResult: TokenRefreshResult) {
            // Locks the same monitor as the @Synchronized methods, so this cannot interleave with
            // invalidate.
            synchronized(this@LoginController) {
                if (!invalidated) {
                    Logger2.getInstance().log(TAG, INFO, "token refreshed, starting refresh timer")
                    refreshTimer.start()
                }
            }
        }

        override fun onTokenRefreshFailed(refreshResult: TokenRefreshResult) {
            synchronized(this@LoginController) {
                if (!invalidated) {
                    val authException = refreshResult.error
                    // A suspended account is told to the user first, and the logout happens only
                    // on dismissal and only if the user is still logged in at that moment.
                    if (authException is AccountSuspendedException) {
                        val errorAlert = MobiAuthErrorAlertGenerator(httpCode = authException.httpCode,
                                error = authException.errorCode)
                        // show the error, then log the user out when the error is dismissed
                        errorAlert.show(object : ErrorAlert.ErrorDismissListener {
                            override fun onUserDismissedError(errorType: ErrorType) {
                                if (loginStatus == LoginStatus.LoggedIn) {
                                    Logger2.getInstance().log(TAG, ERROR, "User account suspended - logging user out")
                                    logUserOut()
                                }
                            }
                        })
                    }

                    // Log out the user in the case of token failure
                    if (loginStatus == LoginStatus.LoggedIn && authController.shouldLogOut(refreshResult)) {
                        Logger2.getInstance().log(TAG, ERROR, "logging user out")
                        logUserOut()
                    }
                }
            }
        }

        // Passes false for clearStoredToken because the token has already been cleared.
        override fun onTokenCleared() {
            if (loginStatus != LoginStatus.LoggedOut) {
                logUserOut(null, false)
            }
        }
    }

    // Pauses token refresh while the app is in the background and resumes it in the foreground.
    private val appLifecycleListener = object : AppLifecycleListener {
        // when the app goes to the background, we should stop trying to refresh the token.  we'll catch
        // up when we're back in the foreground.
        override fun onBackground(appWasClosed: Boolean) {
            synchronized(this@LoginController) {
                if (!invalidated) {
                    refreshTimer.stop()
                }
            }
        }

        override fun onForeground(firstOpen: Boolean, networkChangeWhileAppClosed: Boolean) {
            synchronized(this@LoginController) {
                // Restarts the timer only when logged in, so returning to the foreground while
                // logged out does not start refreshing.
                if (!invalidated && loginStatus == LoginStatus.LoggedIn) {
                    refreshTimer.start()
                }
            }
        }
    }

    // Registration happens on construction; invalidate is the only place that undoes it.
    init {
        Logger2.getInstance().log(TAG, INFO, "Login Controller instance $this registering token status listener")
        authController.registerTokenStatusListener(tokenStatusListener)
        AppManager.appLifecycle.addListener(appLifecycleListener)
    }

    // A copy-on-write list lets listeners register or unregister while a posted notification loop
    // is iterating.
    private val listeners = CopyOnWriteArrayList<LoginListener>()

    // Starts as LoggedOut and is written only by set_loginStatus.
    private var _loginStatus = LoginStatus.LoggedOut
    val loginStatus: LoginStatus
        get() = _loginStatus

    // The Boolean argument is allowPrompt. From LoggedOut, the status goes to LoggingIn, a silent
    // token refresh runs, then runPostAuth settles LoggedIn or LoggedOut. From any other status,
    // the task just reports the current status.
    private val refreshAndLoginTask =
            object : WorkerTaskWithArg<LoginStatus, Boolean>(queue) {
                override fun taskBody(arg: Boolean): LoginStatus {
                    val TAG = "refreshAndLoginTask"
                    Logger2.getInstance().log(LoginController.TAG, INFO, "$TAG START (allow prompt = $arg)")
                    try {
                        // If the user is already logged in or in a transition, no refresh is
                        // attempted.
                        if (loginStatus == LoginStatus.LoggedOut) {
                            set_loginStatus(LoginStatus.LoggingIn)
                            val refreshResult: TokenRefreshResult = authController.refreshAccessToken(false)
                            Logger2.getInstance().log(LoginController.TAG, INFO, "$TAG: refreshAccessToken result: $refreshResult")
                            set_loginStatus(runPostAuth(refreshResult, arg))
                        }
                        Logger2.getInstance().log(LoginController.TAG, INFO, "$TAG: returning login status: $loginStatus")
                        return loginStatus
                    } finally {
                        Logger2.getInstance().log(LoginController.TAG, INFO, "$TAG END")
                    }
                }
            }

    // Uses the refresh path, and the post-auth handler gets no prompter if the stored token is not
    // enough.
    @JvmOverloads
    @Synchronized
    fun tryToLoginButDoNotPromptForCredentials(onResult: (loginStatus: LoginStatus) -> Unit = {}) {
        doLogin(allowPrompt = false, callback = onResult)
    }

    // Uses the refresh path but lets the post-auth handler fall back to the credentials prompter.
    @JvmOverloads
    @Synchronized
    fun tryToLogin(onResult: (loginStatus: LoginStatus) -> Unit = {}) {
        doLogin(allowPrompt = true, callback = onResult)
    }

    fun isLoggedInOrLoggingIn(): Boolean {
        return loginStatus == LoginStatus.LoggedIn || loginStatus == LoginStatus.LoggingIn
    }

    // The true passed to login becomes loginTask's autologin flag, so auth info comes from
    // performAutoLogin instead of the prompter.
    @JvmOverloads
    @Synchronized
    fun autoLogin(onResult: (loginStatus: LoginStatus) -> Unit = {}) {
        Logger2.getInstance().log(TAG, INFO, "Auto Login Task START")
        login(true, onResult)
    }

    /**
     * Forces a login through the user credentials prompter, regardless of the current login status
     */
    @JvmOverloads
    @Synchronized
    fun forceInteractiveLogin(onResult: (loginStatus: LoginStatus) -> Unit = {}) {
        Logger2.getInstance().log(TAG, INFO, "interactiveLoginTask START")
        // False selects the credentials-prompter branch of loginTask.
        login(false, onResult)
    }

    // Unlike refreshAndLoginTask, this does not check the current status first. It obtains fresh
    // auth info, saves it and then runs the post-auth sequence.
    private val loginTask =
        object : WorkerTaskWithArg<LoginStatus, Boolean>(queue) {
            override fun taskBody(autologin: Boolean): LoginStatus {
                val TAG = "LoginTask"
                try {
                    set_loginStatus(LoginStatus.LoggingIn)

                    var authenticationInfo: AuthenticationInfo? = null
                    if (autologin) {
                        Logger2.getInstance().log(LoginController.TAG, DEBUG, "Performing Auto Login to get auth info")
                        // Pushes the known IP address to the REST connector before the auto-login
                        // request, when the holder has one.
                        if (CollectionUtils.isNotNullOrEmpty(NetworkAddressHolder.ipAddress)) {
                            MobiRestConnector.setIpAddress(NetworkAddressHolder.ipAddress)
                        }
                        try {
                            authenticationInfo = performAutoLogin()
                        } catch (error: AuthenticationException) {
                            val errorAlert = MobiAuthErrorAlertGenerator(error = error.errorCode, httpCode = error.httpCode)
                            Logger2.getInstance().log(LoginController.TAG, ERROR, "Auto Login failed. Error Code : ", error.errorCode)
                            Logger2.getInstance().log(LoginController.TAG, ERROR, "Auto Login failed. Error Detail : ", error.errorDetail)
                            Logger2.getInstance().eventTracker.events.onNext(ErrorEvent(errorAlert.code, error.errorDetail, "AutoLogin"))
                        }
                    } else {
                        Logger2.getInstance().log(LoginController.TAG, DEBUG, "interactiveLoginTask: Calling user credentials prompter to get auth info")
                        authenticationInfo = userCredentialsPrompter()
                    }

                    // The same start time is given to saveAuthInfo and to the synthetic refresh
                    // result, so both describe the same instant.
                    val startTime = Clock.now()
                    var newStatus = LoginStatus.LoggedOut
                    if (authenticationInfo != null && authenticationInfo.isValid()) {
                        val saveAuthInfoSuccess = authController.saveAuthInfo(authenticationInfo, startTime)
                        if (!saveAuthInfoSuccess) {
                            Logger2.getInstance().log(LoginController.TAG, ERROR, "$TAG: could not save auth info")
                        } else {
                            Logger2.getInstance().log(LoginController.TAG, DEBUG, "$TAG: saved auth info")
                            // Wraps the just-saved auth info as a refresh result, so runPostAuth
                            // handles it like the outcome of a token refresh.
                            val refreshResult: TokenRefreshResult
                            if (authenticationInfo.isValid()) {
                                refreshResult = TokenRefreshResult(null, authenticationInfo, startTime, null)
                            } else {
                                refreshResult = TokenRefreshResult(NoTokenToRefresh(), null, null, null)
                            }
                            // No prompter here, since the credentials were just obtained.
                            newStatus = runPostAuth(refreshResult = refreshResult, allowPrompt = false)
                        }
                    } else {
                        Logger2.getInstance().log(LoginController.TAG, ERROR, "$TAG: Auth Info is not valid")
                    }
                    // If the info was invalid or could not be saved, this sets LoggedOut directly
                    // without running the logout sequence.
                    set_loginStatus(newStatus)
                    Logger2.getInstance().log(LoginController.TAG, INFO, "$TAG: returning login status $loginStatus")
                    return loginStatus
                } finally {
                    Logger2.getInstance().log(LoginController.TAG, INFO, "$TAG END")
                }
            }
        }

    fun registerListener(listener: LoginListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: LoginListener) {
        listeners.remove(listener)
    }

    // Public logout always clears the stored token.
    @JvmOverloads
    @Synchronized
    fun logUserOut(onResult: () -> Unit = {}) {
        logUserOut(onResult, true)
    }

    /**
     * Unregisters the app lifecycle and token status listeners and stops the refresh timer.
     */
    @Synchronized
    fun invalidate() {
        // Set first so that any callback that takes the monitor after this method returns sees it
        // and skips its work.
        invalidated = true
        AppManager.appLifecycle.removeListener(appLifecycleListener)
        authController.unregisterTokenStatusListener(tokenStatusListener)
        refreshTimer.stop()
    }

    // Runs invalidate if the garbage collector finalizes the controller.
    fun finalize() {
        invalidate()
    }

    @JvmOverloads
    @Synchronized
    fun interactiveLogOut(onResult: () -> Unit = {}) {
        // Differs from logUserOut only in raising skipAutoLogin.
        skipAutoLogin = true
        logUserOut(onResult, true)
    }

    // Checks preconditions and runs the suspend switch inside a Single. Switching from "a" to "a"
    // fails, and so does switching while the current profile id is null or the status is
    // LoggedOut. On success the Single emits the status left after the switch.
    @Synchronized
    fun switchActiveProfile(toProfileId: String, skipLoginSequence: Boolean): Single<LoginStatus> {
        return suspendToSingle {
            val fromId = authController.config.tokenRetriever.getCurrentProfileId()
            if (fromId == toProfileId) {
                throw IllegalArgumentException("cannot switch to same profile id")
            } else if (fromId == null || loginStatus == LoginStatus.LoggedOut) {
                throw IllegalArgumentException("need to call this while logged in")
            } else {
                switchActiveProfile(fromProfileId = fromId, toProfileId = toProfileId, skipLoginSequence = skipLoginSequence)
                loginStatus
            }
        }
    }
    // The callback is wrapped so it runs on the callback handler. If addCallback accepts it, a
    // login run is already pending and this request joins it, so this request's allowPrompt value
    // goes unused.
    @Synchronized
    private fun login(allowPrompt: Boolean, callback: (loginStatus: LoginStatus) -> Unit) {
        val instance: LoginController = this
        val loginCallback: (LoginStatus) -> Unit = { it -> instance.callbackHandler.post { callback(it) } }
        if (!loginTask.addCallback(loginCallback)) {
            loginTask.submitToQueue(allowPrompt, loginCallback)
        } else {
            Logger2.getInstance().log(LoginController.TAG, INFO, "Login Task joined")
        }
    }

    // Same join-or-submit pattern as login, but for refreshAndLoginTask; its public callers hold
    // the controller's monitor.
    private fun doLogin(allowPrompt: Boolean, callback: (loginStatus: LoginStatus) -> Unit) {
        val TAG = "refreshAndLoginTask"
        val instance = this
        val loginCallback: (LoginStatus) -> Unit = { refreshAndLoginResult -> instance.callbackHandler.post { callback(refreshAndLoginResult) } }
        if (!refreshAndLoginTask.addCallback(loginCallback)) {
            Logger2.getInstance().log(LoginController.TAG, INFO, "submitting $TAG (prompt==$allowPrompt)")
            refreshAndLoginTask.submitToQueue(allowPrompt, loginCallback)
        } else {
            Logger2.getInstance().log(LoginController.TAG, INFO, "$TAG (prompt==$allowPrompt) joined")
        }
    }

    @Synchronized
    private fun logUserOut(callback: (() -> Unit)?, clearStoredToken: Boolean) {
        // The sign-out event is sent only for a real transition, not when a logout is already
        // running or done.
        if (loginStatus != LoginStatus.LoggingOut && loginStatus != LoginStatus.LoggedOut) {
            Logger2.getInstance().eventTracker.events.onNext(AuthSignOutEvent(AuthPlatform.SYMEREX, AuthService.SYMEREX_AUTH))
        }

        // Typed (Unit) -> Unit because logUserOutTask produces Unit.
        val logoutCallback: (Unit) -> Unit = {
            callbackHandler.post { callback?.invoke() }
        }

        if (!logUserOutTask.addCallback(logoutCallback)) {
            Logger2.getInstance().log(LoginController.TAG, INFO, "submitting logUserOutTask")
            logUserOutTask.submitToQueue(clearStoredToken, logoutCallback)
        } else {
            Logger2.getInstance().log(LoginController.TAG, INFO, "logUserOutTask joined")
        }
        // Clears the stored user name right away on the caller's thread, before the queued logout
        // runs and even when the task is joined.
        val prefs = SharedPrefsManager.getInstance()
        prefs.editor.putString("current_logged_in_user_name", "")
        prefs.editor.apply()
    }

    private val logUserOutTask =
            object : WorkerTaskWithArg<Unit, Boolean>(queue) {
                override fun taskBody(clearStoredToken: Boolean) {
                    logUserOutSync(clearStoredToken)
                }
            }

    // Acts only from LoggedIn or LoggingIn, in this order: LoggingOut, timer stop, logout
    // sequence, optional token clear, LoggedOut. Queued logouts reach it through logUserOutTask;
    // runPostAuth and the profile switch call it directly on their own thread.
    private fun logUserOutSync(clearStoredToken: Boolean = true) {
        val TAG = "logUserOutTask"
        Logger2.getInstance().log(LoginController.TAG, INFO, "$TAG START")
        try {
            if (loginStatus == LoginStatus.LoggedIn  || loginStatus == LoginStatus.LoggingIn) {
                set_loginStatus(LoginStatus.LoggingOut)
                Logger2.getInstance().log(LoginController.TAG, INFO, "logout: stopping refresh timer")
                refreshTimer.stop()
                runLogoutSequence()
                if (clearStoredToken) {
                    authController.clearStoredToken()
                }
                set_loginStatus(LoginStatus.LoggedOut)
                Logger2.getInstance().log(LoginController.TAG, INFO, "runLogoutSequence END set loginStatus= " + loginStatus)
            }
        } finally {
            Logger2.getInstance().log(LoginController.TAG, INFO, "logUserOutTask END")
        }
    }

    // Logs out without clearing the token, switches profile on the IO dispatcher, then logs back
    // in. Intermediate statuses are not broadcast; the finally block sends one notification for
    // the final state.
    suspend fun switchActiveProfile(fromProfileId: String?, toProfileId: String?, skipLoginSequence: Boolean) {
        Logger2.getInstance().log(LoginController.TAG, INFO, "running logout sequence in preparation to switch profiles")
        _switchingProfiles = true
        try {
            logUserOutSync(false)
            Logger2.getInstance().log(LoginController.TAG, INFO, "switch profile to $toProfileId")
            val result = withContext(Dispatchers.IO) { authController.switchProfile(fromProfileId = fromProfileId, toProfileId = toProfileId) }
            loginAfterSwitchProfile(result, toProfileId, skipLoginSequence)
            // The switch error is rethrown only after loginAfterSwitchProfile has run. That call
            // does nothing on failure, so the status left by the logout step stands.
            if (result.error != null) {
                throw result.error!!
            }
        } finally {
            _switchingProfiles = false
            // notify registered listeners of the final login state
            notifyListenersOfCurrentLoginStatus()
        }
    }

    // Blocks until the logout Completable finishes. An error from it becomes false rather than an
    // exception, and the result is only logged, so logout continues whether or not the sequence
    // passed.
    private fun runLogoutSequence() {
        val TAG = "logout sequence"
        Logger2.getInstance().log(LoginController.TAG, INFO, "running " + TAG)
        try {
            val completable: Single<Boolean> = logoutSequenceGetter().andThen(Single.just(true)).onErrorReturn { false }
            val sequencePassed = blockingGet(completable) as Boolean

            Logger2.getInstance().log(LoginController.TAG, INFO, "finished " + TAG + " - status: " + sequencePassed)
        } catch (e: InterruptedException) {
            ChannelRouter.logError(e, LoginController.TAG, TAG)
        } catch (e: ExecutionException) {
            ChannelRouter.logError(e.cause, LoginController.TAG, TAG)
        }
    }

    // Gets a fresh handler from the getter on each call, with a null reason. True gives LoggedIn.
    // False or an interruption instead runs the full logout, clearing the stored token, and
    // returns LoggedOut. Other exceptions propagate to the calling task.
    private fun runPostAuth(refreshResult: TokenRefreshResult, allowPrompt: Boolean): LoginStatus {
        val prompter = if (allowPrompt) userCredentialsPrompter else null

        try {
            if (postAuthLoginSequenceHandlerGetter(null).handlePostAuthResult(refreshResult, prompter)) {
                return LoginStatus.LoggedIn
            }
        }
        catch (ie: InterruptedException) {
            Logger2.getInstance().log(LoginController.TAG, ERROR, "Login sequence interrupted")
        }
        // Called while the status is still LoggingIn, so logUserOutSync does perform the teardown
        // rather than skipping it.
        logUserOutSync()
        return LoginStatus.LoggedOut
    }

    // Returns the app config's auto-login result, which is used only when non-null and valid; it
    // may throw AuthenticationException, which loginTask catches.
    @Throws(AuthenticationException::class)
    private fun performAutoLogin(): AuthenticationInfo? {
        // The cast fails with ClassCastException if the dependency graph is not a RestComponent.
        val injector = AppManager.dependencies as RestComponent
        if (CollectionUtils.isNotNullOrEmpty(NetworkAddressHolder.ipAddress)) {
            MobiRestConnector.setIpAddress(NetworkAddressHolder.ipAddress)
        }
        val appConfig = injector.appComponent.appConfigProvider.get()
        return appConfig.autoLogin(injector.restConnector.httpClient)
    }

    // Runs the login sequence only when the switch succeeded and was not asked to skip it. The
    // target profile id is passed as the handler's reason, and no prompter is offered.
    private fun loginAfterSwitchProfile(switchResult: TokenRefreshResult, toProfileId: String?, skipLoginSequence: Boolean) {
        if (switchResult.isSuccess() && !skipLoginSequence) {
            Logger2.getInstance().log(LoginController.TAG, INFO, "switch profile complete - running login sequence to get back to logged in state")
            set_loginStatus(LoginStatus.LoggingIn)
            val refreshResult = switchResult
            val success = postAuthLoginSequenceHandlerGetter(toProfileId).handlePostAuthResult(refreshResult, null)
            set_loginStatus(if (success) LoginStatus.LoggedIn else LoginStatus.LoggedOut)
        } else {
            Logger2.getInstance().log(LoginController.TAG, INFO, "did not switch profile (either could not get valid token or we were to skip login sequence)")
        }
    }

    // Every status change passes through here, so listener notification stays tied to state
    // changes except during a profile switch.
    private fun set_loginStatus(newStatus: LoginStatus) {
        Logger2.getInstance().log(LoginController.TAG, INFO, "setting login status to $newStatus - switchingProfiles: $switchingProfiles")
        _loginStatus = newStatus
        if (!switchingProfiles) { // don't notify listeners now if we're switching profiles; they are notified
                                  // once the switch is done
            notifyListenersOfCurrentLoginStatus()
        }
    }

    // Only the settled states, LoggedIn and LoggedOut, reach listeners, and always via the
    // callback handler. Transitional states are just logged.
    private fun notifyListenersOfCurrentLoginStatus() {
        when (_loginStatus) {
            LoginStatus.LoggedOut ->  {
                Logger2.getInstance().log(LoginController.TAG, INFO, "notifying listeners of logged out status")
                callbackHandler.post {
                    for (listener in listeners) {
                        listener.onLoggedOut()
                    }
                }
            }
            LoginStatus.LoggedIn -> {
                Logger2.getInstance().log(LoginController.TAG, INFO, "notifying listeners of logged in status")
                callbackHandler.post {
                    for (listener in listeners) {
                        listener.onLoggedIn()
                    }
                }
            }
            else -> {
                Logger2.getInstance().log(LoginController.TAG, INFO, "NOT notifying listeners of transitional login state: $_loginStatus")
            }
        }
    }

    companion object {
        private const val TAG = "Login"
        /**
         * Held in the companion object, so the login, refresh and logout tasks of every instance
         * go to the same queue.
         */
        private val queue = WorkerQueue("Login thread")
    }
}
