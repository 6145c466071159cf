/*
 * Close-button handler for CreatePinDialog that cancels the dialog when tapped.
 */
package app.parental

import android.view.View

class CancelClickListener(private val dialog: CreatePinDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
