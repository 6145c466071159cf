package app.toast

import android.content.DialogInterface

/** Passes the cancel of the holder's dialog on (the dismiss that follows marks it inactive). */
class DialogCancelListener(
    private val holder: DialogHolder,
    private val listener: DialogInterface.OnCancelListener?
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel(holder.dialog ?: dialog)
    }
}
