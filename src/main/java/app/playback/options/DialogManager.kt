package app.playback.options

import android.app.Activity
import android.app.Dialog
import java.lang.ref.WeakReference

/**
 * Keeps the one dialog of the playback and parental screens that may be open at a time, weakly,
 * so that a new dialog can close the previous one.
 */
object DialogManager {

    /** The same object, under the name the callers use. */
    @JvmField
    val instance: DialogManager = this

    /** The open dialog, null when none was registered. */
    @JvmField
    var dialogRef: WeakReference<Dialog>? = null

    var currentDialog: WeakReference<Dialog>?
        get() = dialogRef
        set(value) {
            dialogRef = value
        }

    fun isShowing(): Boolean = dialogRef?.get()?.isShowing == true

    /** Closes the registered dialog and forgets it. */
    fun dismiss() {
        val dialog = dialogRef?.get()
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        dialogRef = null
    }

    fun dismissCurrent() = dismiss()

    fun dismissCurrentDialog() = dismiss()

    /** Closes the registered dialog when it belongs to the activity (leaving it to the others). */
    fun closeTo(activity: Activity?) {
        val dialog = dialogRef?.get() ?: return
        if (activity == null || dialog.ownerActivity == null || dialog.ownerActivity === activity) {
            dismiss()
        }
    }
}
