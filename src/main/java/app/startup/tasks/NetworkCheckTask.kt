/*
 * Holds startup until the device has working internet access. execute registers a connectivity
 * listener and then takes one of three paths. It checks access at once, errors on airplane mode
 * when offline mode is not allowed, or polls each second through NetworkWaitTimeoutAction. A
 * passing check completes the task; a failing or erroring one shows a no-connection dialog whose
 * retry calls execute again. The companion listener restarts the app or its NetworkActivity when
 * internet returns after startup finished without a login.
 */
package app.startup.tasks

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import app.content.loader.NetworkActivity
import app.content.loader.NetworkErrorDialogs
import app.di.AppComponent.RestComponent
import app.logging.Logger2
import app.task.sequence.ContextTask
import app.toast.alert.AlertBase
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.util.NetworkUtil
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NetworkCheckTask(
    context: Context, 
    val networkManager: NetworkManager
) : ContextTask(context) {

    /**
     * Current polling subscription; execute cancels any previous one before replacing it, and
     * NetworkWaitTimeoutAction cancels it when polling ends.
     */
    var pendingSubscription: Subscription? = null

    fun checkNetwork() {
        // Runs the access check on the io scheduler. A failed check shows a dialog whose retry
        // reruns execute. An error is logged and shows the same dialog.
        networkManager.checkInternetAccess()
            .subscribeOn(Schedulers.io())
            .subscribe(Action1<Boolean> { success ->
                if (success) {
                    (AppManager.dependencies as RestComponent).getLoginController()
                    taskComplete()
                } else {
                    NetworkErrorDialogs.showNoConnectionDialog { execute() }
                }
            }, Action1<Throwable> { error ->
                Logger2.getInstance().log("Network", LogLevel.DEBUG, "Error during internet check: $error")
                NetworkErrorDialogs.showNoConnectionDialog { execute() }
            })
    }

    override fun execute() {
        // The listener is one companion object shared by all tasks, so each retry through execute
        // adds that same object again.
        networkManager.listeners.add(networkListener)
        
        // Branches are tried in order. A connected device checks immediately, and airplane mode
        // without offline permission errors out. Once startup is complete, the check runs even
        // while disconnected instead of polling. Only a disconnected first startup polls.
        if (networkManager.isConnected()) {
            checkNetwork()
        } else if (NetworkUtil.isAirplaneModeOn(networkManager.context) && !AppManager.isOfflineModeAllowed()) {
            networkManager.showAirplaneModeDialog(context)
            taskError(Exception("airplane mode taskError"))
        } else if (!networkManager.isConnected() && AppManager.appLifecycle.isStartupComplete()) {
            checkNetwork()
        } else {
            Logger2.getInstance().log("Network", LogLevel.INFO, "Waiting on Network...")
            if (pendingSubscription != null) {
                pendingSubscription!!.unsubscribe()
            }
            // interval emits 0 after the first second, then 1, 2 and so on. The action reads the
            // value as elapsed seconds, so the timeout dialog comes with the tick valued 30, about
            // 31 seconds in.
            pendingSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribe(NetworkWaitTimeoutAction(this))
        }
    }

    override fun isCompleted(): Boolean {
        val networkInfo = NetworkUtil.getNetworkInfo(context)
        networkManager.updateNetworkInfo(networkInfo)
        // Refreshes the manager's network info as a side effect and returns false, so this task
        // never reports itself done ahead of execute.
        return false
    }

    companion object {
        val networkListener: NetworkManager.InternetStateListener = object : NetworkManager.InternetStateListener {
            override fun onInternetLost() {
                Logger2.getInstance().log("Network", LogLevel.DEBUG, "onInternetUnavailable()")
            }

            override fun onInternetRestored() {
                Logger2.getInstance().log("Network", LogLevel.DEBUG, "onInternetAvailable()")
                val loginController = (AppManager.dependencies as RestComponent).getLoginController()
                val appLifecycle = AppManager.appLifecycle
                // Restarts only when startup has finished, no startup sequence is running, and the
                // user is neither logged in nor logging in.
                if (appLifecycle.isStartupComplete() && !appLifecycle.startupSequence.running && !loginController.isLoggedInOrLoggingIn()) {
                    Logger2.getInstance().log("Network", LogLevel.DEBUG, "Restart app to ensure login.")
                    val resumedActivity = appLifecycle.resumedActivity
                    // A resumed NetworkActivity gets the startup sequence reset and any visible
                    // alert force-dismissed before it restarts itself.
                    if (resumedActivity is NetworkActivity) {
                        appLifecycle.startupSequence.reset()
                        AlertBase.forceDismissAnyVisibleAlert()
                        resumedActivity.restart()
                    } else {
                        // restart once an activity is resumed, right away if one already is
                        val restartTask = Runnable { appLifecycle.restartApp() }
                        val taskHandler = appLifecycle.onResumeTaskHandler
                        Logger2.getInstance().log("OnResumeTaskHandler", LogLevel.DEBUG, "Add task onResume")
                        taskHandler.tasks.add(restartTask)
                        val currentActivity = taskHandler.currentActivityProvider.invoke()
                        val isResumed = currentActivity is ComponentActivity &&
                                currentActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                        if (isResumed) {
                            // runTasks runs inline only on the main thread; from other threads it
                            // is posted through the task handler's handler.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                taskHandler.runTasks()
                            } else {
                                taskHandler.handler.post { taskHandler.runTasks() }
                            }
                        }
                    }
                }
            }
        }
    }
}
