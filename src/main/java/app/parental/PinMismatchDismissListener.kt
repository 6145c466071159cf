/*
 * When the PIN mismatch alert is dismissed, this ends the confirm flow through
 * ConfirmPinDialog.onClose, so the user cannot retry in the same dialog.
 */
package app.parental

import android.content.DialogInterface

class PinMismatchDismissListener(private val confirmDialog: ConfirmPinDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        confirmDialog.onClose()
    }
}
