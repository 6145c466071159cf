package app.toast

import android.content.DialogInterface
import android.view.View
import app.toast.alert.AlertBase
import rx.functions.Action0

/**
 * Click listener of a dialog button. Either forwards the click of the view [buttonId] to a
 * [DialogInterface.OnClickListener] as button [which] of the holder's dialog, which the click then closes, or runs an
 * action on a button press of an alert.
 */
class DialogButtonListener private constructor(
    private val holder: DialogHolder?,
    private val listener: DialogInterface.OnClickListener?,
    private val buttonId: Int,
    private val which: Int,
    private val action: Action0?
) : View.OnClickListener, AlertBase.ButtonListener {

    constructor(holder: DialogHolder, listener: DialogInterface.OnClickListener, buttonId: Int, which: Int) :
            this(holder, listener, buttonId, which, null)

    constructor(action: Action0) : this(null, null, View.NO_ID, DialogInterface.BUTTON_POSITIVE, action)

    override fun onClick(view: View) {
        if (buttonId == View.NO_ID || view.id == buttonId) {
            click(which)
        }
    }

    override fun onDialogButtonClicked(which: Int) {
        click(which)
    }

    private fun click(which: Int) {
        listener?.onClick(holder?.dialog, which)
        holder?.dialog?.dismiss()
        action?.call()
    }
}
