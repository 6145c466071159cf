/*
 * Runs as a sequence task that restores login when the app comes back to the foreground, and ends
 * through taskComplete or taskError. execute first tries a silent login. On success, onLoggedIn
 * reloads profiles, checks for suspension and then for in-home rights before completing; any other
 * status goes to onLoggedOut. onLoggedOut picks auto login, interactive login or a
 * re-authentication prompt from feature flags and token expiry, and failed logins loop back into
 * it. The shared cancelled flag is reset in execute and set by cancel, and it makes pending login
 * callbacks stop or finish early.
 */
package com.symerex.client.connect.core.login.tasks

import android.content.Context
import android.content.DialogInterface
import app.logging.Logger2
import app.media.session.MediaSessionFactory
import app.task.sequence.ContextTask
import app.toast.alert.AlertBase
import app.toast.alert.ErrorAlert
import app.toast.alert.GenericAlert
import app.content.loader.ViewUtils
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.NetworkManager
import com.ncc.tv.platform.R
import rx.android.schedulers.AndroidSchedulers

/**
 * Restores the logged-in state when the app returns to the foreground.
 *
 * Once logged in, the App checks whether the account is suspended.
 * If so, the app displays an alert for Account Suspension.
 */
class ForegroundRestoreLoggedInStateTask internal constructor(
    context: Context,
    private val loginController: LoginController,
    private val profileManager: ProfileManager,
    private val networkManager: NetworkManager) : ContextTask(context) {

    /**
     * Read inside the login callbacks so that a cancelled task shows no more prompts or retries.
     */
    private var cancelled: Boolean = false

    private fun checkAccountNotSuspended(onNotSuspended: () -> Unit) {
        // Profiles are reloaded before the suspension flag is read. Results are handled on the
        // main thread because the branch shows UI, and a load failure ends the task with an error.
        profileManager.loadProfilesCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On suspension all media sessions are stopped and an alert is shown.
                    // Dismissing it goes into onLoggedOut, so the task finishes through a later
                    // login path instead of here.
                    if (profileManager.isAccountSuspended()) {
                        MediaSessionFactory.stopAllSessions().observeOn(AndroidSchedulers.mainThread()).subscribe()
                        ViewUtils.showErrorAlert(MobiAuthErrorAlertGenerator(errorType = MobiAuthErrorAlertGenerator.ErrorType.SUSPENDED),
                                object : ErrorAlert.ErrorDismissListener {
                                    override fun onUserDismissedError(type: ErrorType) {
                                        onLoggedOut()
                                    }
                                })

                    } else {
                        onNotSuspended()
                    }
                }, { _ ->
                    taskError(IllegalStateException("Foreground Login Sequence was cancelled"))
                })
    }

    private fun checkIfUserWantsToReauthenticate(onResponse: (Boolean) -> Unit) {

        val builder = GenericAlert.Builder()
        builder.titleId = R.string.token_expired_title
        builder.messageId = R.string.sign_in_prompt
        // The alert can't be cancelled, so the user must press a button; any button other than the
        // positive one counts as a refusal.
        builder.setCancelable(false)
        builder.positiveButtonTextId = R.string.token_expired_login_yes
        builder.negativeButtonTextId = R.string.token_expired_login_no
        builder.buttonListener = object : AlertBase.ButtonListener {
            override fun onDialogButtonClicked(which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> onResponse(true)
                    else -> onResponse(false)
                }
            }
        }
        builder.show()
    }

    private fun checkUserInHome(onHome: () -> Unit) {
        // Otherwise only the no-out-of-home alert is shown and onHome is not run.
        if (profileManager.isUserInHome() || FeatureFlags.isOutOfHomeAllowed()) {
            onHome()
        } else {
            profileManager.showNoOutOfHomeRightAlert()
        }
    }

    private fun onLoggedIn() {
        // Suspension is checked first, then the home check, and the task completes only after both
        // pass.
        checkAccountNotSuspended({
            checkUserInHome({ taskComplete() })
        })
    }

    internal fun onLoggedOut() {
        // With logged-out browsing disabled the user must be logged in, so a login is forced. With
        // it enabled, only an expired token leads to a prompt; otherwise the task completes logged
        // out.
        if (!FeatureFlags.isLoggedOutBrowsingEnabled()) {

            // skipAutoLogin on the controller forces the interactive path even when auto login is
            // enabled.
            val shouldAutoLogin = ViewUtils.isAutoLoginEnabled() && !loginController.skipAutoLogin
            if (shouldAutoLogin) {
                performAutoLogin()
            } else {
                performInteractiveLogin()
            }

        } else if (loginController.authController.isTokenExpired()) {
            // The token has expired so prompt the user if they want to re-authenticate.
            checkIfUserWantsToReauthenticate { shouldReauthenticate ->
                if (!cancelled) {
                    if (shouldReauthenticate) {
                        loginController.tryToLogin { taskComplete() }
                    } else {
                        taskComplete()
                    }
                }
            }
        } else {
            taskComplete()
        }
    }

    private fun performAutoLogin() {
        loginController.autoLogin { loginStatus ->
            when (loginStatus) {
                LoginStatus.LoggedIn -> {
                    taskComplete()
                    Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Auto Login Complete")
                }
                else -> {
                    Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Could not Auto login - trying again with interactive login")
                    // A failed auto login falls back to interactive login, which then retries on
                    // its own failures.
                    performInteractiveLogin()
                }
            }
        }
    }

    private fun performInteractiveLogin() {
        loginController.forceInteractiveLogin({ loginStatus ->
            if (!cancelled) {
                when (loginStatus) {
                    LoginStatus.LoggedIn -> {
                        taskComplete()
                        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Interactive Login Complete")
                    }
                    else -> {
                        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Could not login - trying again")
                        // Goes back into onLoggedOut, which can start another auto or interactive
                        // login. Cancelling the task stops this loop at the next callback.
                        onLoggedOut()
                    }
                }
            }
        })
    }


    /**
     * Returns false in every case, leaving completion to the taskComplete and taskError calls made
     * in the callbacks.
     */
    override fun isCompleted(): Boolean {
        return false
    }

    override fun cancel() {
        cancelled = true
    }

    override fun execute() {

        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "ForegroundRestoreLoggedInStateTask starting")

        val networkConnected = networkManager.connected
        val needsAuth = loginController.authController.isTokenExpired()

        // Reset before the login attempt, so a task run again after cancel starts uncancelled.
        cancelled = false
        loginController.tryToLoginButDoNotPromptForCredentials({
            // If the task is cancelled or a profile switch is in progress, it completes right away
            // and ignores the login result.
            if (!cancelled && !loginController.switchingProfiles) {
                when (it) {
                    LoginStatus.LoggedIn -> onLoggedIn()
                    else -> onLoggedOut()
                }
            } else {
                taskComplete()
            }
        })
    }

    override fun onFinished() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "ForegroundRestoreLoggedInStateTask finished")
    }

    companion object {

        val TAG: String = ForegroundRestoreLoggedInStateTask::class.java.simpleName
    }
}
