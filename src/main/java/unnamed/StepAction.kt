package unnamed

import android.app.Activity
import app.logging.Logger2
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.functions.Action0

/**
 * One step around the startup tasks of the foreground sequence: 0 before the tasks (on the
 * starting activity), 1 after them, 2 when the whole run has succeeded (on the sequence).
 */
class StepAction(private val step: Int, private val target: Any) : Action0 {

    override fun call() {
        when (step) {
            0 -> {
                startTime = System.currentTimeMillis()
                Logger2.getInstance().log(TAG, LogLevel.INFO, "Startup sequence started from {}", name())
            }
            1 -> Logger2.getInstance().log(TAG, LogLevel.INFO, "Startup tasks finished in {} ms ({})",
                    System.currentTimeMillis() - startTime, name())
            else -> (target as AppStartupSequence).complete()
        }
    }

    private fun name(): String = (target as? Activity)?.localClassName ?: target.toString()

    companion object {
        private const val TAG = "StartupSequence"

        @Volatile
        private var startTime = 0L
    }
}
