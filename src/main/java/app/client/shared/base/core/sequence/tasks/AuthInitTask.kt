package app.client.shared.base.core.sequence.tasks

import android.content.Context
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/**
 * Before anything calls the platform, renews the stored access token of a signed-in user when it
 * has expired while the app was away.
 */
class AuthInitTask(context: Context, private val authController: AuthController, private val log: Logger2) : ContextTask(context) {

    override fun isCompleted(): Boolean = !authController.isLoggedIn() || !authController.isTokenExpired()

    override fun execute() {
        val result = authController.refreshAccessToken(false)
        if (result.error != null) {
            // A failed renewal is left to the login controller, which signs the user out.
            log.log(TAG, LogLevel.WARN, "Access token renewal failed: {}", result.error)
        } else {
            log.log(TAG, LogLevel.INFO, "Access token renewed")
        }
        taskComplete()
    }

    companion object {
        private const val TAG = "AuthInitTask"
    }
}
