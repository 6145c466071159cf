/*
 * Receives the new PIN typed in CreatePinDialog and replaces that dialog with a ConfirmPinDialog,
 * which carries the PIN to compare against the second entry.
 */
package app.parental

import android.app.Dialog
import app.content.loader.ViewUtils
import app.playback.options.DialogManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import java.lang.ref.WeakReference

class CreatePinCallback(private val dialog: CreatePinDialog) : CustomPinEditTextView.OnPinEnteredListener {
    override fun onPinEntered(pin: String) {
        ViewUtils.hideKeyboard(dialog.pinEntryView)
        val confirmDialog: Dialog = ConfirmPinDialog(dialog.activity, pin)
        DialogManager.dismiss()
        DialogManager.currentDialog = WeakReference(confirmDialog)
        confirmDialog.show()
    }
}
