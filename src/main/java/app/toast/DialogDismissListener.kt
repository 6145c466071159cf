package app.toast

import android.content.DialogInterface

/** Marks the holder's dialog inactive when it is dismissed, then passes the event on. */
class DialogDismissListener(
    private val holder: DialogHolder,
    private val listener: DialogInterface.OnDismissListener?
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        holder.active = false
        listener?.onDismiss(dialog)
    }
}
