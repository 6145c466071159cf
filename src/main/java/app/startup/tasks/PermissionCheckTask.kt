/*
 * Requests the app's runtime permissions during startup on API 23 and newer; below that level, or
 * when all permissions are held, the task counts as done. execute builds one callback, reused on
 * reruns, and requests permissions from the current activity; success completes the task. If the
 * request is interrupted, the task waits for the app to return to the foreground. It then asks
 * again after a 300 ms delay on the main thread, or completes if permissions are now held.
 * onFinished removes the foreground listener and cancels any pending delayed request.
 */
package app.startup.tasks

import android.content.Context
import android.os.Build
import app.content.loader.PermissionHandler
import app.content.loader.PreferenceStore
import app.lifecycle.AppForegroundListener
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.util.concurrent.TimeUnit

class PermissionCheckTask(context: Context, val permissionManager: PermissionHandler) : ContextTask(context) {
    var permissionCallback: PermissionHandler.PermissionCallback? = null
    val foregroundListener: AppForegroundListener = object : AppForegroundListener {
        override fun onForeground(isForegroundLaunch: Boolean, isRetainConfigChange: Boolean) {
            // Removed first so that one foreground event handles it; if the repeated request is
            // interrupted again, onInterrupted adds it back.
            AppManager.appLifecycle.removeForegroundListener(this)
            if (Build.VERSION.SDK_INT >= 23 && !permissionManager.hasPermissions()) {
                Logger2.getInstance().log("PermissionsCheck", LogLevel.DEBUG, "App Foreground - Delaying permission request for 300 ms to avoid empty/no Activity issue!")
                // Any earlier delayed request is cancelled, so at most one is outstanding.
                if (pendingSubscription != null) {
                    pendingSubscription!!.unsubscribe()
                }
                pendingSubscription = Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<Any?> {
                    override fun call(o: Any?) {
                        Logger2.getInstance().log("PermissionsCheck", LogLevel.DEBUG, "permission check subscription triggered")
                        permissionManager.requestPermissions(AppManager.getCurrentActivity(), permissionCallback).subscribe()
                        if (pendingSubscription != null) {
                            pendingSubscription!!.unsubscribe()
                        }
                    }
                })
                return
            }
            // Reached when permissions are already held or the API level is below 23; the pending
            // flag is cleared before completing.
            PreferenceStore.getInstance().setPermissionCheckPending(false)
            taskComplete()
        }

        override fun onBackground(isConfigChange: Boolean) {}
    }
    var pendingSubscription: Subscription? = null

    override fun isCompleted(): Boolean {
        return Build.VERSION.SDK_INT < 23 || permissionManager.hasPermissions()
    }

    override fun onFinished() {
        AppManager.appLifecycle.removeForegroundListener(foregroundListener)
        if (pendingSubscription != null) {
            pendingSubscription!!.unsubscribe()
            pendingSubscription = null
        }
    }

    override fun execute() {
        // The callback is created once and reused, so repeated execute calls and the delayed
        // request share the same handlers.
        if (permissionCallback == null) {
            permissionCallback = object : PermissionHandler.PermissionCallback {
                override fun onInterrupted() {
                    Logger2.getInstance().log("PermissionsCheck", LogLevel.DEBUG, "Permission Check Interrupted! Register to AppLifecycle events!")
                    AppManager.appLifecycle.addForegroundListener(foregroundListener)
                }

                override fun onSuccess() {
                    taskComplete()
                }
            }
        }
        permissionManager.requestPermissions(AppManager.getCurrentActivity(), permissionCallback).subscribe()
    }
}
