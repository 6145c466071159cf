/*
 * Routes a dialog button press to the matching optional action: positive runs the first action and
 * negative runs the second. Any other button value is ignored.
 */
package recording.series

import android.content.DialogInterface
import app.toast.alert.AlertBase
import rx.functions.Action0

/*
 * ButtonListener impl. for 2 buttons, a positive and a negative button.
 */
class TwoButtonDialogListener
(
        private val positiveAction: Action0?,
        private val negativeAction: Action0?
) : AlertBase.ButtonListener {
    override fun onDialogButtonClicked(which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE){
            positiveAction?.call()
        }

        if (which == DialogInterface.BUTTON_NEGATIVE){
            negativeAction?.call()
        }
    }
}
