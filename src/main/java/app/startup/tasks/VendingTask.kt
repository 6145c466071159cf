package app.startup.tasks

import android.content.Context
import app.content.loader.dictionary.Dictionary
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.sequencer.tasks.VendingUpdateException
import com.symerex.client.vending.VendingManager
import rx.functions.Action0
import rx.functions.Action1

/**
 * Base of the startup tasks that refresh the purchased packages through the vending session. A
 * failed refresh fails a blocking task; a non-blocking task completes anyway.
 */
abstract class VendingTask(
        val vendingManager: VendingManager,
        val dictionary: Dictionary,
        context: Context) : ContextTask(context) {

    /** Whether startup has to stop when the packages cannot be refreshed. */
    open val isBlocking: Boolean
        get() = false

    override fun execute() {
        vendingManager.getSession().refresh(Action0 {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Vending refreshed")
            taskComplete()
        }, Action1<Throwable> { error ->
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Vending refresh failed: {}", error.toString())
            if (isBlocking) {
                taskError(VendingUpdateException("Vending update failed: $error"))
            } else {
                taskComplete()
            }
        })
    }

    companion object {
        private const val TAG = "Vending"
    }
}
