package app.toast

import android.content.DialogInterface

/** Marks the holder's dialog active when it shows, then passes the event on. */
class DialogShowListener(
    private val holder: DialogHolder,
    private val listener: DialogInterface.OnShowListener?
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        holder.active = true
        listener?.onShow(dialog)
    }
}
