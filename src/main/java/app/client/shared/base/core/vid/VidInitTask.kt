package app.client.shared.base.core.vid

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.AppNavigator
import app.content.loader.SharedPrefsManager
import app.logging.Logger2
import app.recents.vid.VidManager
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Subscription

/**
 * Where the user picks the TV provider (VID) the app works for, startup waits until one is
 * picked: the open screen is asked to show the provider choice, and the task completes when the
 * VID manager reports a selection.
 */
class VidInitTask(private val activity: Activity,
                  private val broadcastManager: LocalBroadcastManager,
                  private val navigator: AppNavigator,
                  private val vidManager: VidManager) : ContextTask(activity) {

    private var subscription: Subscription? = null

    override fun isCompleted(): Boolean =
            !FeatureFlags.isVidSelectionEnabled() || SharedPrefsManager.getInstance().isVidSelected()

    override fun execute() {
        Logger2.getInstance().log(TAG, LogLevel.INFO, "No TV provider selected yet, asking {}", navigator)
        subscription = vidManager.vidSelected
                .filter { it == true }
                .first()
                .subscribe({ taskComplete() }, { error -> taskError(error) })
        broadcastManager.sendBroadcast(Intent(ACTION_SELECT_VID))
    }

    /** Releases the waiting sequence when it is stopped before a provider was picked. */
    override fun cancel() {
        subscription?.unsubscribe()
        taskError(java.util.concurrent.CancellationException("TV provider selection stopped"))
    }

    override fun onFinished() {
        subscription?.unsubscribe()
        subscription = null
    }

    companion object {
        private const val TAG = "VidInitTask"
        const val ACTION_SELECT_VID = "com.symerex.mobiconnect.SELECT_VID"
    }
}
