package com.symerex.client.connect.core.login

import app.auth.TokenRefreshResult
import app.logging.Logger2
import app.time.Clock
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.util.blockingAwait
import rx.Completable
import java.util.concurrent.ExecutionException

/**
 * Finishes a sign-in after the token step: with a valid token the login sequence runs; without one
 * the user is asked for credentials (when a prompter is given) and the sequence runs on success.
 * Blocks the calling (worker) thread.
 * A prompt happens only while [AuthController.AuthSettings.promptOnRefreshFailure] is on.
 */
class PostAuthLoginSequenceHandler(
        private val authSettings: AuthController.AuthSettings,
        private val authController: AuthController,
        private val loginSequence: Completable) {

    /** True when the user ends up signed in and the login sequence completed. */
    @Throws(InterruptedException::class)
    fun handlePostAuthResult(refreshResult: TokenRefreshResult, prompter: (() -> AuthenticationInfo?)?): Boolean {
        Logger2.getInstance().log(TAG, LogLevel.INFO, "post auth: {}", refreshResult)
        if (refreshResult.isSuccess()) {
            return runLoginSequence()
        }
        if (prompter == null || !authSettings.promptOnRefreshFailure) {
            Logger2.getInstance().log(TAG, LogLevel.INFO, "no valid token and no prompt allowed")
            return false
        }
        val authInfo = prompter()
        if (authInfo == null || !authInfo.isValid()) {
            Logger2.getInstance().log(TAG, LogLevel.INFO, "credentials prompt gave no valid auth info")
            return false
        }
        if (!authController.saveAuthInfo(authInfo, Clock.now())) {
            Logger2.getInstance().log(TAG, LogLevel.ERROR, "could not save auth info")
            return false
        }
        return runLoginSequence()
    }

    @Throws(InterruptedException::class)
    private fun runLoginSequence(): Boolean = try {
        blockingAwait(loginSequence)
        Logger2.getInstance().log(TAG, LogLevel.INFO, "login sequence complete")
        true
    } catch (e: ExecutionException) {
        Logger2.getInstance().log(TAG, LogLevel.ERROR, "login sequence failed: {}", e.cause.toString())
        false
    }

    companion object {
        private const val TAG = "PostAuthLogin"
    }
}
