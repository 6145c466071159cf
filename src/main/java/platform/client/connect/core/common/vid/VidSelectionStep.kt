/*
 * Runs as a startup task that shows the operator list on the UI thread. It fails when there is no
 * operator to pick or the activity is finishing. A pick selects the operator, saves a preference
 * flag, closes the dialog, sends a local broadcast and completes the task. Because of the saved
 * flag, later runs are skipped.
 */
package platform.client.connect.core.common.vid

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.content.loader.SharedPrefsManager
import app.di.AppComponent.RestComponent
import app.di.ServiceModule
import app.logging.Logger2
import app.operator.OperatorAdapter
import app.operator.OperatorListDialog
import app.recents.assets.AssetLoader
import app.recents.vid.VidManager
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/**
 * Lets the user choose the TV provider (VID): the operator list is shown and the task completes once
 * one is chosen; the choice is saved and its VID handed to the [vidManager]. Skipped while a
 * provider is already selected.
 */
class VidSelectionStep(
        private val activity: Activity,
        private val localBroadcastManager: LocalBroadcastManager,
        private val serviceModule: ServiceModule?,
        private val vidManager: VidManager) : ContextTask(activity.applicationContext) {

    /**
     * The flag is written only after a pick, so a failed run leaves the step incomplete.
     */
    override fun isCompleted(): Boolean = SharedPrefsManager.getInstance().prefs.getBoolean(KEY_VID_SELECTED, false)

    override fun execute() {
        // The dialog is built and shown from the UI thread, so this step posts the work there.
        activity.runOnUiThread { showProviders() }
    }

    private fun showProviders() {
        // Falls back to the app-wide dependencies when no service module was passed in.
        val selector = ((serviceModule ?: AppManager.dependencies) as RestComponent).operatorManager
        val providers = selector.loadOperators(AssetLoader(activity))
        if (providers.isEmpty() || activity.isFinishing) {
            taskError(IllegalStateException("No TV provider to choose from"))
            return
        }
        // The variable is declared first so that the listener, created inside the constructor
        // call, can dismiss its own dialog.
        var dialog: OperatorListDialog? = null
        dialog = OperatorListDialog(activity, selector, object : OperatorAdapter.OperatorSelectedListener {
            override fun onOperatorSelected(position: Int) {
                val chosen = selector.operators[position]
                Logger2.getInstance().log(TAG, LogLevel.INFO, "TV provider chosen: {}", chosen.operatorName)
                selector.select(chosen)
                val prefs = SharedPrefsManager.getInstance()
                prefs.editor.putBoolean(KEY_VID_SELECTED, true)
                prefs.editor.apply()
                dialog?.dismiss()
                localBroadcastManager.sendBroadcast(Intent(ACTION_VID_SELECTED))
                // taskComplete comes last, so the next task starts only after the choice is saved
                // and announced.
                taskComplete()
            }
        })
        dialog.show()
    }

    companion object {
        private const val TAG = "VidSelectionStep"
        const val KEY_VID_SELECTED = "is_vid_selected"
        const val ACTION_VID_SELECTED = "com.symerex.mobiconnect.VID_SELECTED"
    }
}
