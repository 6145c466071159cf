/*
 * Tap handler for CreatePinDialog's PIN field that gives the field focus again.
 */
package app.parental

import android.view.View

class PinCloseClickListener(private val dialog: CreatePinDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.pinEntryView.focusPin()
    }
}
