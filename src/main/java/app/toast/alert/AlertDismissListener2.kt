package app.toast.alert

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.content.loader.ViewUtils

/**
 * OnDismissListener for alerts shown by [AlertManager].
 *
 */
class AlertDismissListener2
/**
 * Creates a new AlertDismissListener object.
 *
 */
constructor(val manager: AlertManager, val alert: AlertBase, val activity: Activity
) : DialogInterface.OnDismissListener {

    @Override
    override fun onDismiss(di: DialogInterface)
    {
        // Runs for every dismissal, whether it came from a button, a cancel or dismissAlert.
        AlertState.showing = false

        // allowDismiss is false when dismissAlert started this dismissal. In that case the alert's
        // own dismiss callback and the fatal close request are skipped.
        if (AlertState.allowDismiss && alert.onDismissListener != null) {
            alert.onDismissListener!!.onDismiss(di)
        }

        if (alert.isFatal && AlertState.allowDismiss) {
            // Ask the app to close after a fatal alert
            val i = Intent("com.symerex.mobiconnect.CLOSE_APP")
            LocalBroadcastManager.getInstance(this@AlertDismissListener2.activity).sendBroadcast(i)
        }

        // Wait 250ms before dispatching the next message (when there is one)
        if (!manager.queue.isEmpty())
        {
            // The next alert goes through AlertQueue rather than straight back into showAlert. The
            // 250 ms delay lets this dialog finish closing first.
            manager.handler.postDelayed({ AlertQueue.getInstance().enqueue(manager.queue.poll()) }, 250)
        }

        // Runs after the queued alert is scheduled, but before that alert is shown, because of the
        // delay.
        manager.clearListeners()
        alert.dialog = null
        val applicationContext = this@AlertDismissListener2.activity.getApplicationContext()
        val tag = ViewUtils.TAG
    }


}
