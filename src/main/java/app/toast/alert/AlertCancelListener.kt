package app.toast.alert

import android.content.DialogInterface

/**
 * Listener that calls the onCancelListener for the given alert.
 *
 */
class AlertCancelListener
/**
 * Creates a new AlertCancelListener object.
 *
 */
constructor(val alert: AlertBase) : DialogInterface.OnCancelListener {

    @Override
    override fun onCancel(di: DialogInterface)
    {
        // Attached only for cancelable alerts. The dismiss listener still runs afterwards for the
        // same dialog.
        if (alert.onCancelListener != null)
        {
            alert.onCancelListener!!.onCancel(di)
        }
    }
}
