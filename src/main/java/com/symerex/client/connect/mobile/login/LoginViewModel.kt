/*
 * Holds the login screen's state and rules. It decides whether startup tasks must rerun, picks the
 * username to prefill, and validates input before a login attempt. Network state is read once at
 * construction: if the app started offline, ensureStartupTasksCompleted waits for a connection and
 * then reruns client config and dictionary loading. Cloud credential retrieval allows one fetch at
 * a time and reports to the listener on the main thread. setIntent should run before getUsername
 * for an intent email to take effect.
 */
package com.symerex.client.connect.mobile.login

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.logging.Logger2
import app.assets.OperatorSelector
import app.di.AppComponent.RestComponent as IPlatformConfig
import app.task.sequence.ContextTask
import app.task.sequence.SerialTaskSequence
import app.task.sequence.TaskSequenceBuilder
import app.startup.tasks.ClientConfigTask
import app.startup.tasks.DictionaryLoadTask
import app.content.loader.PreferenceStore
import app.recents.vid.VidManager
import app.common.CollectionUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.login.UserCredentials
import com.symerex.client.connect.core.login.UserCredentialsCloudStore
import com.ncc.tv.platform.R
import rx.Completable
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.internal.subscriptions.Unsubscribed

class LoginViewModel(val shouldForgotPwBeClickable: Boolean, private val operatorManager: OperatorSelector) {
    /**
     * Read once; a later change in connectivity does not change what ensureStartupTasksCompleted
     * does.
     */
    private val startedWithInternet = (AppManager.dependencies as IPlatformConfig).networkManager.connected
    /**
     * Starts unsubscribed, so the first retrieveCredentialsFromCloud call passes its guard.
     */
    private var credentialFetchSubscription: Subscription = Unsubscribed.INSTANCE
    private var intentEmail: String? = null
    private var authTask: Any? = null
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onFailedToRetrieveCloudCredentials(error: Throwable?)
        fun onRetrievedCloudCredentials(username: String, password: String)
    }

    enum class UsernamePasswordState {
        VALID,
        EMPTY_USERNAME,
        EMPTY_PASSWORD,
        PASSWORD_TOO_SHORT,
        EMPTY_USERNAME_AND_PASSWORD,
        INVALID_EMAIL,
        INVALID_PASSWORD,
        ENTITLEMENT_UNAVAILABLE
    }

    fun ensureStartupTasksCompleted(): Completable {
        if (startedWithInternet) {
            return Completable.complete()
        }
        val context = AppManager.getContext()
        val config = (AppManager.dependencies as IPlatformConfig).clientConfig
        val dictionary = (AppManager.dependencies as IPlatformConfig).dictionary
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val networkMgr = (AppManager.dependencies as IPlatformConfig).networkManager
        // Serial, so client config completes before the dictionary load starts.
        val taskSequence: TaskSequenceBuilder<ContextTask> = SerialTaskSequence()
        taskSequence.addTaskArray(
                ClientConfigTask(context, config),
                DictionaryLoadTask(dictionary, localBroadcastManager, context))
        val criticalTasks = taskSequence.build()

        // Wait for an internet connection, then run the client config and dictionary tasks.
        return networkMgr.verifyInternetConnection().toCompletable()
                .andThen(criticalTasks)
    }

    fun getUsername(): String {
        // An intent email with text wins over the stored user ID; with neither, the result is
        // empty.
        intentEmail?.takeIf { CollectionUtils.hasText(it) }?.let { return it }
        val store = PreferenceStore.getInstance()
        val userId = store.getLoggedInUserId()
        return if (CollectionUtils.hasText(userId)) {
            userId
        } else ""
    }

    fun getProviderName() = VidManager.getInstance().getProviderDisplayName()
    fun getSelectedOperatorName() = operatorManager.operator?.operatorName ?: AppManager.getContext().getString(R.string.operator_selection_hint)
    /**
     * Offered only while no user is logged in.
     */
    fun showChangeProvider() = FeatureFlags.isMultiVidEnabled() && !PreferenceStore.getInstance().isLoggedIn
    fun showOperatorSelection() = !operatorManager.isEnabled()
    fun supportsMultiVid() = FeatureFlags.isMultiVidEnabled()
    fun setIntent(intent: Intent?) {
        // A null intent or a missing extra clears any earlier email.
        intentEmail = intent?.getStringExtra("com.example.android.authenticatordemo.extra.EMAIL")
    }

    private fun log(string: String) {
        Logger2.getInstance().log("LoginViewModel", EventConstants.LogLevel.DEBUG, string)
    }

    /**
     * Verify the credentials (username and password) meet all the requirements based on the rules.
     * @return - VALID if valid, otherwise the state telling the user what's wrong
     */
    fun validateUsernamePasswordRules(username: String, password: String): UsernamePasswordState {
        // Order matters: two empty fields give EMPTY_USERNAME_AND_PASSWORD, not EMPTY_USERNAME.
        // The length check only sees non-empty passwords: "abc" gives PASSWORD_TOO_SHORT, and
        // "abcd" gives VALID.
        return if (username.isEmpty() && password.isEmpty()) {
            UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD
        } else if (username.isEmpty()) {
            UsernamePasswordState.EMPTY_USERNAME
        } else if (password.isEmpty()) {
            UsernamePasswordState.EMPTY_PASSWORD
        } else if (password.length < MINIMUM_PASSWORD_LENGTH ) {
            UsernamePasswordState.PASSWORD_TOO_SHORT
        } else {
            UsernamePasswordState.VALID
        }
    }

    fun retrieveCredentialsFromCloud(cloudStore: UserCredentialsCloudStore): Boolean {
        // Starts a fetch only when the last one has ended and authTask is null.
        if (credentialFetchSubscription.isUnsubscribed() && authTask == null) {
            log("Attempting to retrieve cloud credentials....")
            // Callbacks are observed on the main thread, so listener code may touch views.
            credentialFetchSubscription = cloudStore.retrieve()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object: SingleSubscriber<UserCredentials>() {
                        override fun onSuccess(usernameAndPassword: UserCredentials) {
                            log("Successfully retrieved cloud credentials!")
                            listener?.let {
                                val username = usernameAndPassword.username
                                val password = usernameAndPassword.password
                                // A missing password reaches the listener as an empty string.
                                it.onRetrievedCloudCredentials(username, password ?: "")
                            }

                            // Ends the subscription after the result, so a later call can start a
                            // new fetch once the stored subscription reports unsubscribed.
                            unsubscribe()
                        }

                        override fun onError(error: Throwable) {
                            log("Failed to retrieve cloud credentials: $error")
                            listener?.onFailedToRetrieveCloudCredentials(error)
                            unsubscribe()
                        }
                    })

            return true
        }

        // Returns false when a fetch is already running or authTask is set; true means a fetch has
        // started.
        return false
    }

    companion object {
        private const val MINIMUM_PASSWORD_LENGTH = 4
    }
}
