/*
 * Runs the shared vending task only when a vending update is needed, logging before it delegates
 * to VendingTask's execute, and marks itself as blocking.
 */
package app.startup.tasks

import android.content.Context
import app.content.loader.dictionary.Dictionary
import app.di.AppComponent.RestComponent
import app.logging.Logger2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.VendingState

public class VendingUpdateTask
    (vendingMan: VendingManager, dictionary: Dictionary, context: Context) : VendingTask(vendingMan, dictionary, context) {


    override fun execute() {
        Logger2.getInstance().log("Vending", EventConstants.LogLevel.INFO, "Vending has not been updated. Updating now.")
        super.execute()
    }

    // Reports not complete only when all three hold: the state has an offline reason, the refresh
    // state is NEEDS_REFRESH and the network is online. Any other combination counts as complete.
    override fun isCompleted(): Boolean {
        val vendingState = vendingManager.vendingState

        val isVendingNotFinallyOffline = !vendingState.isOfflineReason
        val isVendingRefreshOld =  vendingState.refreshState != VendingState.RefreshState.NEEDS_REFRESH

        val isNetworkOffline = !(AppManager.dependencies as RestComponent).networkManager.isNetworkOnline

        // If there aren't any vending props that matter, just say task completed
        return (isVendingNotFinallyOffline || isVendingRefreshOld || isNetworkOffline)
    }

    override val isBlocking: Boolean
        get() = true
}
