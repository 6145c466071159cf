/*
 * Handles each one-second polling tick for NetworkCheckTask. When a connection appears, it stops
 * polling and runs the access check. When the tick value reaches 30 without a connection, it stops
 * polling and shows a no-connection dialog whose retry reruns execute.
 */
package app.startup.tasks

import app.content.loader.NetworkErrorDialogs
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.functions.Action1

class NetworkWaitTimeoutAction(val task: NetworkCheckTask) : Action1<Any?> {
    override fun call(o: Any?) {
        val elapsedSeconds = o as Long
        // Logged on every tick, including the one that finds a connection.
        Logger2.getInstance().log("Network", LogLevel.ERROR, "Failed to acquire network. Waiting on network...")
        if (task.networkManager.isConnected()) {
            if (task.pendingSubscription != null) {
                task.pendingSubscription!!.unsubscribe()
            }
            task.checkNetwork()
        } else if (elapsedSeconds >= 30L) {
            if (task.pendingSubscription != null) {
                task.pendingSubscription!!.unsubscribe()
            }
            NetworkErrorDialogs.showNoConnectionDialog { task.execute() }
        }
    }
}
