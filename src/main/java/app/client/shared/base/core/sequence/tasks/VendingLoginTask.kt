package app.client.shared.base.core.sequence.tasks

import android.content.Context
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.vending.VendingManager
import rx.functions.Action0
import rx.functions.Action1

/**
 * Loads a signed-in user's purchases. A failure does not stop startup: the purchases are loaded
 * again by the vending update task or the next sign-in.
 */
class VendingLoginTask(private val vendingManager: VendingManager,
                       private val loginController: LoginController,
                       context: Context) : ContextTask(context) {

    // Signed in by token, not by status: the sign-in's own sequence runs while the status is still
    // LoggingIn, and loads the purchases too.
    override fun isCompleted(): Boolean = !loginController.authController.isLoggedIn()

    override fun execute() {
        vendingManager.getSession().refresh(Action0 {
            Logger2.getInstance().log(TAG, LogLevel.INFO, "Purchases loaded")
            taskComplete()
        }, Action1<Throwable> { error ->
            Logger2.getInstance().log(TAG, LogLevel.ERROR, "Loading purchases failed: {}", error.toString())
            taskComplete()
        })
    }

    companion object {
        private const val TAG = "VendingLoginTask"
    }
}
