/*
 * Forwards a finished PIN entry to its PinDialog after hiding the keyboard; a null PIN is passed
 * on as an empty string.
 */
package app.parental

import com.symerex.client.connect.core.parental.CustomPinEditTextView
import app.content.loader.ViewUtils

class PinEnteredListener(private val dialog: PinDialog) : CustomPinEditTextView.OnPinEnteredListener {
    override fun onPinEntered(pin: String?) {
        ViewUtils.hideKeyboard(dialog.pinEntryView)
        dialog.onPinEntered(pin?:"")
    }
}
