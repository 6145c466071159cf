/*
 * Runs the optional confirm action only when the dialog reports the positive button; any other
 * button does nothing.
 */
package recording.series

import android.content.DialogInterface
import app.toast.alert.AlertBase
import rx.functions.Action0

class CancelConfirmListener(private val positiveAction: Action0?) : AlertBase.ButtonListener {

    override fun onDialogButtonClicked(which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            positiveAction?.call()
        }
    }
}
