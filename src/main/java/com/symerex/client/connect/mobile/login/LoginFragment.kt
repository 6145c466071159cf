/*
 * Runs the sign-in screen: it checks typed or cloud-stored credentials, runs the network login on
 * an AsyncTask, turns the outcome into an Rx stream and hands a validated AuthenticationInfo on by
 * local broadcast. An attempt goes onAttemptLogin, validateCredentials, performLogin,
 * createSymeRexAuthObservable, UserLoginTask, loginWithAuth, then onReceivedAuthenticationResult.
 * The fields authTask, authSubscriber and authenticateSubscription link the task to its
 * subscriber, and a non-null authTask blocks a second attempt and cloud retrieval. After a
 * successful check, loginSequenceListener and an alert listener watch the rest of the login
 * sequence, finishing the activity or routing failure to onError.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.auth.AuthSignInEvent
import com.symerex.client.connect.core.log.event.payload.AuthPlatform
import com.symerex.client.connect.core.log.event.payload.AuthService
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.UserCredentialsCloudStore
import com.symerex.client.connect.core.login.getSmartLockStore
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.data.Operator
import com.symerex.client.util.NetworkUtil
import com.ncc.tv.platform.R

import app.di.AppComponent.RestComponent as PlatformConfig
import app.di.ServiceModule
import app.logging.Logger2 as Logger
import app.assets.OperatorSelector
import platform.client.connect.core.common.startup.sequence.DefaultSequenceBuilder
import app.startup.tasks.ClientConfigTask
import app.startup.tasks.DictionaryLoadTask
import app.client.shared.base.core.sequence.tasks.RemoteLoggingTask
import app.toast.alert.AlertManager
import app.toast.alert.AlertShownListener
import platform.client.connect.core.common.ui.alert.BaseAlert
import app.toast.alert.ErrorAlert
import app.content.loader.SharedPrefsManager
import app.content.loader.dictionary.Dictionary
import app.recents.vid.VidManager
import platform.client.connect.core.common.vid.VidSelectionStep
import app.navigation.CatchupUrlBuilder
import app.operator.OperatorListDialog
import app.operator.OperatorAdapter.OperatorSelectedListener
import app.recents.assets.AssetLoader
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin

import java.io.IOException

import rx.Completable
import rx.CompletableSubscriber
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Receives the LoginActions callbacks (attempt, cancel, forgot password, learn more, select
 * operator or provider); all state below belongs to one fragment instance.
 */
class LoginFragment : Fragment(), LoginActions {

    /**
     * Assigned only in onSelectOperator just before the dialog is shown; the selection listener
     * that dismisses it can only fire after that assignment.
     */
    private lateinit var dialog: OperatorListDialog

    /**
     * Set by finishRestOfLogin and cleared by onLoggedOut; while it is set, alertWasShown can
     * silence onError.
     */
    private var globalAlertListener: LoginFlowAlertListener? = null
    /**
     * Held so onStop can unsubscribe a pending login; cleared in onStop and after the result
     * reaches loginWithAuth.
     */
    private var authenticateSubscription: Subscription? = null
    /**
     * Captured when the auth observable is subscribed; UserLoginTask.onPostExecute pushes its
     * single result and completion to it.
     */
    private var authSubscriber: Subscriber<in AuthenticateResult>? = null

    private val loginView = LoginView()
    /**
     * Resolved at construction from AppManager.dependencies; the cast throws ClassCastException if
     * the dependency graph is not a PlatformConfig.
     */
    private val loginController: LoginController = (AppManager.dependencies as PlatformConfig).loginController
    private val mDictionary: Dictionary = (AppManager.dependencies as PlatformConfig).dictionary
    private val operatorManager: OperatorSelector = (AppManager.dependencies as PlatformConfig).operatorManager
    /**
     * Created in onCreate by setupLoginModel; onViewCreated, onStart, onResume and onDestroy all
     * read it, so none of them may run first.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Non-null while a UserLoginTask runs: set in the OnSubscribe of createSymeRexAuthObservable,
     * cleared in onPostExecute and onCancelled.
     */
    private var authTask: UserLoginTask? = null
    /**
     * lateinit: set by onViewCreated from the stored operator or by the operator dialog;
     * performLoginForOperator reads it and throws if neither has happened.
     */
    private lateinit var selectedOperator: Operator
    /**
     * Mirrors the last setIsLoginInProgress call; onKeyUp reads it so Back does not start a
     * provider change during a login.
     */
    private var isLoginInProgress: Boolean = false

    /**
     * Copied into a local so the null-safe read sees one value; false whenever no login sequence
     * is being watched.
     */
    private val alertWasShown: Boolean
        get() {
            val currentListener = globalAlertListener
            return currentListener?.alertShown ?: false
        }

    /**
     * Records that AlertManager showed any alert; once true it stays true, and finishRestOfLogin
     * makes a new instance for each sequence it watches.
     */
    class LoginFlowAlertListener : AlertShownListener {
        var alertShown: Boolean = false

        override fun alertShown(alertDialog: AlertDialog) {
            alertShown = true
        }

    }


    /**
     * Represents an asynchronous login task used to authenticate the user.
     */
    inner class UserLoginTask(private val mEmail: String, private val mPassword: String) : AsyncTask<Void, Void, Pair<AuthenticationInfo?, LoginError?>>() {

        /**
         * @param authInfoOrError the result of doInBackground().
         *
         *
         * If AuthenticationInfo is non-null, then our doInBackground() was successful.<br></br>
         * If LoginError is non-null, then we have an error to show.<br></br>
         * See the docs for Pair to see how to access the data.
         */
        override fun onPostExecute(authInfoOrError: Pair<AuthenticationInfo?, LoginError?>) {
            // doInBackground fills exactly one side of the pair: the info on success, the error on
            // failure.
            val authInfo = authInfoOrError.first
            val loginError = authInfoOrError.second
            // Cleared first so validateCredentials and onStart accept a new attempt whichever
            // branch runs below.
            authTask = null
            val subscriber = authSubscriber
            // The result is handed on only while the subscriber from createSymeRexAuthObservable is
            // still subscribed. onStop unsubscribes it, so a task that finishes after the screen
            // stopped drops success and network results here.
            val loginFiberStillInFriendlyMode = subscriber != null && !subscriber.isUnsubscribed

            if (loginError != null) { // an error occurred during login
                // On error the spinner stops and cancel is re-enabled here, before the result
                // reaches onError.
                setIsLoginInProgress(false)
                setCancelButtonEnabled(true)
                val e = loginError.exception
                // Only the two exception types that doInBackground catches are wrapped into a
                // LoginError.
                when (e) {
                    is IOException -> {
                        if (loginFiberStillInFriendlyMode) {
                            // The alert from createAuthNetworkErrorAlert travels down the stream
                            // as the result rather than being shown here.
                            subscriber?.onNext(AuthenticateResult(createAuthNetworkErrorAlert()))
                            subscriber?.onCompleted()
                        }
                    }
                    is AuthenticationException -> {
                        // Authentication failed: show the error on the password field and report it.
                        loginView.showPasswordErrorWithFocus(loginError.message)
                        // Example: when MobiAuthErrorAlertGenerator.shouldShowDiagnosticMessage
                        // held for the exception, handleAuthenticationException marked the error,
                        // so a full alert with a diagnostic code is built; otherwise the error is
                        // turned into an exception result.
                        val result = if (loginError.shouldShowDiagnosticCode) {
                            AuthenticateResult(createAuthErrorAlert(loginError))
                        } else {
                            AuthenticateResult(LoginError.toMobiErrorException(loginError))
                        }
                        if (loginFiberStillInFriendlyMode) {
                            subscriber?.onNext(result)
                            subscriber?.onCompleted()
                        } else {
                            // Authentication failures still reach the user when the stream is
                            // gone, by calling onError directly.
                            onError(result)
                        }
                    }
                }
            } else { // No error
                if (loginFiberStillInFriendlyMode) {
                    // The email goes under its own key; storeUsernamePasswordIfSuccess later
                    // writes current_logged_in_user_name further down the stream.
                    val sharedPrefsMgr = SharedPrefsManager.getInstance()
                    sharedPrefsMgr.editor.putString("logged_in_usern_id", mEmail)
                    sharedPrefsMgr.editor.apply()

                    subscriber?.onNext(AuthenticateResult(authInfo))
                    subscriber?.onCompleted()
                }
            }
        }

        /**
         * Runs the login with the stored username and password on a worker thread.
         *
         * @param params unused.
         *
         *
         * See the docs for Pair to see how to access the data that this method returns.
         */
        override fun doInBackground(vararg params: Void): Pair<AuthenticationInfo?, LoginError?> {
            var authInfoOrError: Pair<AuthenticationInfo?, LoginError?>

            try {
                // Runs on the AsyncTask worker thread; the HTTP client comes from the rest
                // component of the dependency graph.
                val httpClient = ((AppManager.dependencies as PlatformConfig)
                        .restComponent
                        .httpClient)
                val authInfo = this@LoginFragment.login(httpClient, mEmail, mPassword)
                authInfoOrError = Pair.create(authInfo, null)
            } catch (e: AuthenticationException) {
                // Each caught exception becomes the error half of the pair, so onPostExecute
                // handles failures by inspecting the pair instead of catching.
                authInfoOrError = handleAuthenticationException(e)
            } catch (e: IOException) {
                Logger.getInstance().log(TAG, LogLevel.ERROR, "UserLoginTask exception {}", e.toString())
                // The user-facing network message is looked up in the dictionary and passed with
                // the exception, on whose type onPostExecute branches.
                val errorMessage = (AppManager.dependencies as PlatformConfig)
                        .dictionary.getString(R.string.error_login_network)
                authInfoOrError = Pair.create(null, LoginError(errorMessage, e))
            }

            return authInfoOrError
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled; onError(null) then shows the
         * network alert with a try-again button unless an alert was already shown.
         */
        override fun onCancelled() {
            authTask = null
            this@LoginFragment.onError(null)
        }
    }

    fun getDictionary(): Dictionary {
        return mDictionary
    }

    /**
     * @param requestCode The integer request code originally supplied to
     * startActivityForResult(), allowing you to identify who this
     * result came from.
     * @param resultCode The integer result code returned by the child activity
     * through its setResult().
     * @param data An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     * @return always false
     */
    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Every activity result is passed to the credential cloud store, whatever its request
        // code.
        val smartLockStore = requireActivity().getSmartLockStore()
        smartLockStore.onActivityResult(requireActivity(), requestCode, resultCode, data)
        return false
    }

    @Throws(IOException::class, AuthenticationException::class)
    fun login(client: okhttp3.OkHttpClient, username: String, password: String): AuthenticationInfo {
        // Called from UserLoginTask.doInBackground on the worker thread; a new
        // SinglePassAuthPlugin is made on each call.
        val authPlugin = SinglePassAuthPlugin()
        return authPlugin.login(client, username, password)
    }

    override fun onAttemptLogin(username: String, password: String) {
        // Stops here while a task runs or the input breaks the rules; validateCredentials has
        // already shown any field errors.
        if (!validateCredentials(username, password)) {
            return
        }

        setIsLoginInProgress(true)

        // Operator builds that have not accepted the EULA first run the app startup completable;
        // all others go straight to performLogin, which still waits for the view model's startup
        // tasks.
        if(FeatureFlags.isSelectOperatorEnabled && !SharedPrefsManager.getInstance().isEulaAccepted){
            performLoginForOperator(username, password)
        } else {
            performLogin(username, password)
        }
    }

    override fun onCancelLogin() {
        // Finishing the activity leads to this fragment's onDestroy, which broadcasts the
        // cancellation.
        activity?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before onViewCreated, onStart and onResume, which all use it.
        setupLoginModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_login, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both watchers are removed so a destroyed fragment gets no login sequence or alert
        // callbacks.
        loginController.unregisterListener(loginSequenceListener)
        globalAlertListener?.let { globalAlertShownListener ->
            AlertManager.alertShownListeners.remove(globalAlertShownListener)
        }

        // notify that the credentials screen was cancelled
        val loginCancelledIntent = Intent().apply {
            action = "symerex.intent.action.LOGIN_SCREEN_CANCELLED"
        }

        // Sent from every onDestroy, whether the screen was cancelled or the login finished.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(loginCancelledIntent)

        // Detaches the cloud-credential callbacks, which act on this fragment's view.
        loginViewModel.setListener(null)
    }

    override fun onForgotPassword(showExternalBrowser: Boolean) {
        if (showExternalBrowser) {
            // open the url in external browser
            val forgotPasswordUrl = "https://" + Dictionary
                    .getInstance().getString(R.string.forgot_password_url)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordUrl))
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // With no activity to open the link, the failure is only logged.
                Logger.getInstance().log(TAG, LogLevel.ERROR, "Failed to open url with exception " + e.message)
            }
        } else {
            // In-app path, used when external browsing is not requested.
            loginView.showForgotPasswordAlert(requireActivity())
        }
    }

    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed on every non-phone build, so it never closes this screen there; other
        // keys are left unhandled.
        var onKeyUpHandled = false // return false unless otherwise handled

        if (KeyEvent.KEYCODE_BACK == keyCode && !FeatureFlags.isPhoneFlavor()) {
            // Example: with the vid feature on, the EULA not yet accepted and no login running,
            // Back returns to provider selection; during a login Back does nothing but is still
            // consumed.
            if (FeatureFlags.isVidFeatureEnabled && !SharedPrefsManager.getInstance().isEulaAccepted && !isLoginInProgress) {
                val sharedPrefsMgr = SharedPrefsManager.getInstance()
                sharedPrefsMgr.editor.putBoolean("is_vid_selected", false)
                sharedPrefsMgr.editor.apply()
                changeMultiVidProvider()
            }

            onKeyUpHandled = true
        }

        return onKeyUpHandled
    }

    override fun onLearnMore(learnMoreUrl: String, learnMoreUrlText: String) {
        CatchupUrlBuilder.open(activity, learnMoreUrl, learnMoreUrlText, null, true)
    }

    override fun onResume() {
        super.onResume()
        loginView.bindOnVidChange(this, loginViewModel)
        // A screen view is recorded on each resume, not only on creation.
        Logger.getInstance().analytics.events.onNext(ViewedScreenEvent("Sign In"))
    }

    private fun changeMultiVidProvider() {
        // reset the selected vid before running the provider change sequence
        val sharedPrefsMgr = SharedPrefsManager.getInstance()
        // Cleared before the sequence runs, so nothing marks a vid as selected unless the sequence
        // sets it again.
        sharedPrefsMgr.editor.putBoolean("is_vid_selected", false)
        sharedPrefsMgr.editor.apply()
        // Throws NullPointerException if the fragment has no activity at this point.
        val activity: Activity = activity!!
        val appContext = activity.applicationContext

        val localBroadcastManager = LocalBroadcastManager.getInstance(appContext)
        val dependencies = AppManager.dependencies
        // The same dependency graph serves as the ServiceModule here and as PlatformConfig below.
        val serviceModule: ServiceModule? = dependencies
        val builder = DefaultSequenceBuilder()
        val platformConfig = dependencies as PlatformConfig
        builder.add(VidSelectionStep(activity, localBroadcastManager, serviceModule, VidManager.getInstance()),
                ClientConfigTask(appContext, platformConfig.configManager),
                RemoteLoggingTask(appContext, RemoteLoggingManager),
                DictionaryLoadTask(platformConfig.dictionary, localBroadcastManager, appContext))
        val subsequences = ArrayList(builder.subsequences)
        // concat runs the builder's subsequences one after another on a new thread, stopping at
        // the first error; callbacks come back on the main thread.
        Completable.concat(subsequences.map { it.toCompletable() })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableSubscriber {
                    override fun onCompleted() {
                        Logger.getInstance().log(TAG, LogLevel.DEBUG, "Change Provider Sequence Completed.")
                    }

                    override fun onError(throwable: Throwable) {
                        Logger.getInstance().log(TAG, LogLevel.ERROR,
                                "onError called for Change Provider Sequence, Error: {}", throwable)
                        // Show error to user
                        val type = if (NetworkUtil.isNetworkAvailable(this@LoginFragment.context))
                            ErrorType.GENERIC_ERROR else ErrorType.NETWORK_ERROR
                        val errorBuilder = ErrorAlert.Builder(type)
                        errorBuilder.markFatal()
                        errorBuilder.throwable = throwable
                        errorBuilder.show()
                    }

                    override fun onSubscribe(subscription: Subscription) {

                    }
                })
    }

    override fun onSelectOperator() {
        // Does nothing when the fragment has no context.
        context?.let {context ->
            val operatorSelectedListener = object: OperatorSelectedListener{
                /**
                 * Called once the [Operator] has been selected.
                 */
                override fun onOperatorSelected(position: Int) {
                    // position indexes the same operator list the dialog was built from.
                    selectedOperator = operatorManager.operators[position]
                    // The choice is kept, so the operator's host is used and offered again later.
                    operatorManager.select(selectedOperator)
                    loginView.updateOperator(selectedOperator)
                    loginView.focusOnUsername()
                    dialog.dismiss()
                }
            }
            // The list comes from the bundled operator list the first time.
            operatorManager.loadOperators(AssetLoader(context))
            dialog = OperatorListDialog(context, operatorManager, operatorSelectedListener)
            dialog.show()
        }
    }

    override fun onSelectProvider() {
        changeMultiVidProvider()
    }

    override fun onStart() {
        super.onStart()
        log("onStart()")

        val smartLockStore = getCredentialsCloudStore(requireActivity())

        // do not start the CloudCredentials-Retrieval task if we have an existing AsyncTask (don't want two at the same time)
        if (authTask == null) {
            // When retrieval reports true the spinner is shown, with the store's silent-login
            // setting; the outcome arrives through the listener set in setupLoginModel.
            if (loginViewModel
                            .retrieveCredentialsFromCloud(smartLockStore)) {
                loginView.showProgressUI(true, smartLockStore.isSilentLogin)
            }
        }

        loginView.focusOnUsername()
    }

    override fun onStop() {
        super.onStop()

        // if an authenticate observable is still around, unsubscribe
        if (authenticateSubscription != null) {
            // The AsyncTask is not cancelled here; it runs on to onPostExecute, which clears
            // authTask.
            authenticateSubscription!!.unsubscribe()
            authenticateSubscription = null
        }

        // The progress UI is reset even if the task is still running.
        setIsLoginInProgress(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is bound before onSelectOperator can run, since selection updates it.
        loginView.bindView(view as ViewGroup, this, loginViewModel)

        // With operator selection on, a stored operator is reused; with none the dialog opens at
        // once, before any login can run.
        if(FeatureFlags.isSelectOperatorEnabled){
            val operator = operatorManager.operator
            if(null != operator){
                selectedOperator = operator
            }
            else {
                onSelectOperator()
            }
        }
    }

    private fun onReceivedAuthenticationResult(result: AuthenticateResult) {
        when (result.result) {
            // Only SUCCESS with non-null info reaches finishRestOfLogin; success without info
            // throws an AssertionError.
            AuthenticateResult.ResultType.SUCCESS -> if (result.authInfo != null) {
                finishRestOfLogin(result.authInfo!!)
            } else {
                throw AssertionError("Got a null authInfo even though result was successful")
            }
            // For a cancelled result onError shows no network alert; it only shows the
            // authentication alert when that is the error's type.
            AuthenticateResult.ResultType.CANCELLED -> onError(result)

            AuthenticateResult.ResultType.ERROR -> {
                val error = result.error
                Logger.getInstance().log("NET003DEBUG", LogLevel.INFO, "error during login: type = {}, message = {}",
                        result.error.errorType, error.toValidString(error.message, error.messageId))
                onError(result)
            }
            else -> { // Unhandled state
                Logger.getInstance().log(TAG, LogLevel.ERROR, "Unknown authenticate result {}", result.result)
                onError(result)
            }
        }
    }

    internal fun onError(result: AuthenticateResult?) {
        // The login failed: show an error to the user unless an alert was already shown

        setIsLoginInProgress(false)

        // Once finishRestOfLogin has registered its alert listener, any alert shown during the
        // login sequence silences later errors here until onLoggedOut drops the listener. The flag
        // is never reset on that listener instance.
        if (alertWasShown) { // If an alert was shown then do not do anything else
            return
        }

        if (result != null && result.error != null) {
            // Authentication errors are shown from the result's own error, and dismissing the
            // alert clears the password and refocuses it.
            if (result.error.errorType == ErrorType.AUTHENTICATION_ERROR) {
                ErrorAlert.Builder(result.error).apply {
                    dismissListener = clearFieldsOnDismiss
                }.show(requireActivity())
                Logger.getInstance().log(TAG, LogLevel.ERROR, "authentication error. result {}", result?.result)
                return
            }
        }

        // Example: an ERROR result that is not an authentication error gets the generic alert with
        // help and try-again buttons; a null result, from a cancelled task or onLoggedOut with no
        // sequence error, gets the network alert; a CANCELLED result gets neither.
        if (result != null && result.result == AuthenticateResult.ResultType.ERROR) {
            showGenericErrorOnAuthFailure(result)
        } else if (result == null || result.result != AuthenticateResult.ResultType.CANCELLED) {
            // otherwise show a network error with a try again button
            ErrorAlert.Builder(ErrorType.NETWORK_ERROR).apply {
                positiveButtonText = R.string.sign_in_carrier_failure_dialog_btn_try_again
            }.show(requireActivity())
        }

        Logger.getInstance().log(TAG, LogLevel.ERROR, "authentication error. result {}", result?.result)
    }

    /**
     * Builds, but does not show, the alert for a rejected credential check; it travels in the
     * AuthenticateResult down the stream.
     */
    private fun createAuthErrorAlert(error: LoginError): ErrorAlert {
        val dict = (AppManager.dependencies as PlatformConfig).dictionary
        val alertGenerator = MobiAuthErrorAlertGenerator(dict, error.httpCode, error.code, null)

        // clear the error code of these errors unless the flag is enabled
        val errorCode = when {
            "IDM4013".equals(error.code, ignoreCase = true)
                    || "IDM4011".equals(error.code,ignoreCase = true) ->
                if(!FeatureFlags.isAuthenticationErrorCodeEnabled){""}else{alertGenerator.code}
            else -> alertGenerator.code
        }

        val builder = ErrorAlert.Builder(ErrorType.AUTHENTICATION_ERROR).apply {
            titleId = alertGenerator.title
            messageId = alertGenerator.message
        }
                .withDiagnosticCode(errorCode)
                .apply {
                    positiveButtonText = alertGenerator.positiveButton
                    negativeButtonText = alertGenerator.negativeButton
                    // Positive opens help with the generator's code; negative opens the operator
                    // list only when selection is on and the operator manager is not enabled,
                    // matching the relabelling below.
                    buttonListener = BaseAlert.ButtonListener { button ->
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            loginView.showNeedHelpDialog(this@LoginFragment,
                                    alertGenerator.code)
                        } else if (FeatureFlags.isSelectOperatorEnabled &&
                                !operatorManager.isEnabled()
                                && button == DialogInterface.BUTTON_NEGATIVE) {
                            onSelectOperator()
                        }
                    }
                    // On phone builds, dismissing the alert finishes the activity.
                    dismissListener = ErrorAlert.ErrorDismissListener {
                        if(FeatureFlags.isPhoneFlavor()){
                            finishLogin()
                        }
                    }
                    // The generator's negative label moves to the neutral button, leaving the
                    // negative button for operator selection.
                    if (FeatureFlags.isSelectOperatorEnabled && !operatorManager.isEnabled()) {
                        negativeButtonText = R.string.operator_selection_btn_label
                        neutralButtonText = alertGenerator.negativeButton
                    }

                }
        return ErrorAlert(builder)
    }


    /**
     * Network failures during the credential check use fixed server-error strings.
     */
    private fun createAuthNetworkErrorAlert(): ErrorAlert {
        val builder = ErrorAlert.Builder(ErrorType.NETWORK_ERROR).apply {
            titleId = R.string.server_error_title
            messageId = R.string.obe_server_error
        }
        return ErrorAlert(builder)
    }


    private fun createSymeRexAuthObservable(username: String, password: String):
            Observable<AuthenticateResult> {

        // OnSubscribe runs once per subscription, storing the subscriber and starting a new task;
        // a second subscription would overwrite both fields.
        val obs = Observable.create(Observable.OnSubscribe<AuthenticateResult> { subscriber ->
            Logger.getInstance().log(TAG, LogLevel.DEBUG, "Executing login task")
            // keep the subscriber so that it receives the result of the login task
            authSubscriber = subscriber
            authTask = UserLoginTask(username, password)
            authTask!!.execute()
        })

        // AsyncTask.execute must be called on the main thread; this subscribeOn sits nearest the
        // source, so it holds even though loginWithAuth asks for the io scheduler.
        return obs.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Watches the login sequence and broadcasts that the credentials were validated.
     */
    private fun finishRestOfLogin(info: AuthenticationInfo) {

        // Watch login sequence events
        loginController.registerListener(loginSequenceListener)

        // If an alert is shown during the login sequence then that should keep the login flow
        // in friendly mode so that the alert screen is not replaced
        globalAlertListener = LoginFlowAlertListener()
        // Kept in the field so onLoggedOut and onDestroy remove this same instance.
        AlertManager.alertShownListeners.add(globalAlertListener!!)

        val loginCompleteIntent = Intent("symerex.intent.action.CREDENTIALS_VALIDATED").putExtra("symerex.intent.extra.AUTH_INFO", info)
        // The validated AuthenticationInfo is handed on by local broadcast; the outcome returns
        // through loginSequenceListener.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(loginCompleteIntent)
    }

    /**
     * Registered in finishRestOfLogin; each callback unregisters it first, so it handles one
     * outcome.
     */
    private val loginSequenceListener = object : LoginListener {
        override fun onLoggedIn() {
            loginController.unregisterListener(this)

            Logger.getInstance().analytics.events.onNext(AuthSignInEvent(AuthPlatform.SYMEREX, AuthService.SYMEREX_AUTH, true))
            val sharedPrefsMgr = SharedPrefsManager.getInstance()
            if(!sharedPrefsMgr.isEulaAccepted){
                // Marks that a login happened before EULA acceptance; commit writes synchronously,
                // before finishLogin closes the activity.
                sharedPrefsMgr.editor.putBoolean("prefs_key_login_happened", true).commit()
            }
            finishLogin()
        }

        override fun onLoggedOut() {
            loginController.unregisterListener(this)
            // Removing the alert listener lets onError below show its alert: the login sequence's
            // failure, or a network error with a try again button when the result is null.
            globalAlertListener?.let {globalAlertListener ->
                AlertManager.alertShownListeners.remove(globalAlertListener)
            }
            globalAlertListener = null
            loginView.clearPassword()
            // The session ended before it was set up: the stored credential must wait for the
            // user now, or every sign-in screen the retry opens signs in with it again by itself.
            activity?.getSmartLockStore()?.disableAutoSignIn()?.onErrorComplete()?.subscribe()
            onError(loginController.loginSequenceError?.let { AuthenticateResult(ErrorAlert(it)) })
        }
    }

    private fun finishLogin() {
        activity?.finish()
    }

    private fun log(message: String) {
        Logger.getInstance().log(TAG, LogLevel.DEBUG, message)
    }

    fun setCancelButtonEnabled(enabled: Boolean) {
        loginView.setCancelButtonEnabled(enabled)
    }

    /**
     * Turning progress off does not re-enable cancel; onPostExecute does that itself on error.
     */
    fun setIsLoginInProgress(inProgress: Boolean) {
        log("Set login in progress: $inProgress")

        isLoginInProgress = inProgress

        if (inProgress) {
            setCancelButtonEnabled(false)
            loginView.showProgressUI(true)
        }
        else {
            loginView.showProgressUI(false)
        }
    }

    /**
     * Runs on the worker thread from doInBackground, turning the exception into the error half of
     * the pair.
     */
    private fun handleAuthenticationException(e: AuthenticationException): Pair<AuthenticationInfo?, LoginError?> {
        Logger.getInstance().log(TAG, LogLevel.ERROR, "UserLoginTask exception {}", e.toString())

        return if (MobiAuthErrorAlertGenerator.shouldShowDiagnosticMessage(e)) {
            val displayMessage: String
            // Example: with diagnostics shown, errorCode idam4013 gives the incorrect-credentials
            // text, while IDM4011 gives an empty message.
            displayMessage = if ("IDM4013".equals(e.errorCode, ignoreCase = true)
                    || "IDAM4013".equals(e.errorCode, ignoreCase = true)) {
                mDictionary.getString(R.string.error_incorrect_credentials)
            } else {
                ""
            }
            Pair.create(null, LoginError.create(displayMessage, e).showDiagnosticCode())
        } else {
            // Without diagnostics every authentication failure reads as incorrect credentials.
            val error = mDictionary.getString(R.string.error_incorrect_credentials)
            Pair.create(null, LoginError.create(error, e))
        }
    }

    private fun setupLoginModel() {
        val shouldForgetPasswordBeClickable =
                resources.getBoolean(R.bool.login_should_forgot_password_be_clickable)
        loginViewModel = LoginViewModel(shouldForgetPasswordBeClickable, operatorManager).apply {
            setIntent(requireActivity().intent)
            setListener(object : LoginViewModel.Listener {
                override fun onFailedToRetrieveCloudCredentials(e: Throwable?) {
                    // A failed retrieval hides the spinner only when no login task runs, so the
                    // progress of an attempt under way stays visible.
                    if (authTask == null) {
                        loginView.showProgressUI(false)
                        loginView.focusOnUsername()
                    }
                }

                override fun onRetrievedCloudCredentials(username: String, password: String) {
                    loginView.setUsernameAndPassword(username, password)
                    loginView.focusOnPassword()
                    // Retrieved credentials take the same path as typed ones, including
                    // validation.
                    onAttemptLogin(username, password)
                }
            })
        }
    }

    private fun getCredentialsCloudStore(activity: Activity): UserCredentialsCloudStore {
        return activity.getSmartLockStore()
    }

    private fun loginWithAuth(authenticateObservable: Observable<AuthenticateResult>) {
        // Results come back on the main thread; the subscription is kept so onStop can cancel it.
        authenticateSubscription = authenticateObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            Logger.getInstance().log(TAG, LogLevel.INFO, "authenticate result : {}", result.result)
                            this@LoginFragment.onReceivedAuthenticationResult(result)
                            // The stream yields a single result, so the reference is dropped after
                            // it is handled.
                            authenticateSubscription = null
                        },
                        { throwable ->
                            Logger.getInstance().log(TAG, LogLevel.WARN, "Throwable on loginWithAuth : {}", throwable)
                            Logger.getInstance().log("NET003DEBUG", LogLevel.INFO, "error during login: throwable == {}", throwable)
                            // Errors in the stream itself, for example from
                            // ensureStartupTasksCompleted, show an alert built from the throwable;
                            // dismissing it resets the progress state through onError with a
                            // cancelled result.
                            ErrorAlert.Builder(throwable).apply {
                                dismissListener = ErrorAlert.ErrorDismissListener {
                                    onError(AuthenticateResult.createCancelledResult())
                                }
                            }.show(activity)
                        }
                )
    }

    private fun performLogin(username: String, password: String) {
        // Order: the view model's startup tasks complete, then the login task runs, then the
        // credentials are stored or deleted before the result is passed on.
        val authObs = loginViewModel
                .ensureStartupTasksCompleted()
                .andThen(createSymeRexAuthObservable(username, password))
                .flatMap { result ->
                    storeUsernamePasswordIfSuccess(result, username, password)
                            .andThen(Observable.just(result))
                }
        loginWithAuth(authObs)
    }

    private fun performLoginForOperator(username: String, password: String) {
        if(null != activity) {
            // The application context is cast to AppManager; another application class would throw
            // here.
            val appManager = AppManager.context as AppManager
            // an operator has to be selected before logging in
            checkNotNull(selectedOperator)
            // performLogin runs only after the app startup completable has finished.
            appManager
                    .createStartupCompletable()
                    .andThen(Completable.fromAction { performLogin(username, password) })
                    .subscribe()
        }
    }

    /**
     * Shared by the authentication alerts: dismissing clears the password and puts focus back on
     * it.
     */
    private val clearFieldsOnDismiss = ErrorAlert.ErrorDismissListener{
        loginView.clearPasswordAndRequestFocus()
    }

    private fun showGenericErrorOnAuthFailure(errorResult: AuthenticateResult) {
        // errorException supplies the HTTP and error codes that pick the title, message and
        // buttons.
        val errorAlertGenerator =
                MobiAuthErrorAlertGenerator(mDictionary,
                        errorResult.errorException.httpErrorCode,
                        errorResult.errorException.errorCode, null)

        ErrorAlert.Builder(ErrorType.AUTHENTICATION_ERROR).apply {
            title = mDictionary.getString(errorAlertGenerator.title)
            messageId = errorAlertGenerator.message
            positiveButtonText = errorAlertGenerator.positiveButton
            negativeButtonText = R.string.sign_in_carrier_failure_dialog_btn_try_again
            buttonListener = BaseAlert.ButtonListener { button ->
                if(button == DialogInterface.BUTTON_POSITIVE){
                    loginView.showNeedHelpDialog(this@LoginFragment,
                            errorAlertGenerator.code)
                } else if(FeatureFlags.isSelectOperatorEnabled && !operatorManager.isEnabled() && button == DialogInterface.BUTTON_NEGATIVE){
                    onSelectOperator()
                }
            }
            dismissListener = clearFieldsOnDismiss
            // Same relabelling as in createAuthErrorAlert, with try-again on the neutral button.
            if (FeatureFlags.isSelectOperatorEnabled && !operatorManager.isEnabled()) {
                negativeButtonText = R.string.operator_selection_btn_label
                neutralButtonText = R.string.sign_in_carrier_failure_dialog_btn_try_again
            }
        }
                .apply {
                    val error = errorResult.errorException
                    if (error != null) {
                        // Diagnostic details are attached, tagged AUTH, with an aux code derived
                        // from the HTTP and error codes.
                        withError("AUTH",
                                MobiAuthErrorAlertGenerator.getAuxCode(error.httpErrorCode,
                                        error.errorCode),
                                error
                        )

                    }
                }
                .show(requireActivity())
    }

    /**
     * Returns a Completable so performLogin finishes the store or delete before emitting the
     * result; onErrorComplete keeps a cloud-store failure from failing the login.
     */
    private fun storeUsernamePasswordIfSuccess(authenticateResult: AuthenticateResult?, username: String, password: String): Completable {
        if (null != authenticateResult) {
            // Store current user name in SharedPrefs
            if (authenticateResult.result == AuthenticateResult.ResultType.SUCCESS) {
                val sharedPrefsMgr = SharedPrefsManager.getInstance()
                sharedPrefsMgr.editor.putString("current_logged_in_user_name", username)
                sharedPrefsMgr.editor.apply()
                return getCredentialsCloudStore(requireActivity()).store(username, password).onErrorComplete()
            } else if (authenticateResult.error.errorType == ErrorType.AUTHENTICATION_ERROR) {
                // if we received an unsuccessful authentication result, then delete the stored credentials
                return getCredentialsCloudStore(requireActivity()).delete(username, password).onErrorComplete()
            }
        }
        return Completable.complete()
    }



    /**
     * Returns false if username/password is not valid.
     * If invalid then show appropriate error messages.
     *
     * @param username the current supplied username
     * @param password the current supplied password
     * @return false if any of these fields are invalid.
     */
    private fun validateCredentials(username: String, password: String): Boolean {
        // if there's already an authInfo-fetch task, then the user must not be able to
        // make more requests by clicking the pre-defined "Login" button
        if (authTask != null) {
            return false
        }

        // The view model applies the rules; any state other than VALID is shown by the view.
        val usernamePasswordState = loginViewModel
                .validateUsernamePasswordRules(username, password)
        if (usernamePasswordState != LoginViewModel.UsernamePasswordState.VALID) {
            loginView.showUsernamePasswordValidationState(usernamePasswordState)
            return false
        }

        // Errors from an earlier attempt are cleared only once the new input passes.
        loginView.clearErrors()
        return true
    }

    companion object {
        private const val TAG = "LoginFragment"
    }

}
