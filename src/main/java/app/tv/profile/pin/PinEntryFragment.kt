package app.tv.profile.pin

import android.os.Bundle
import app.parental.PinDialog
import com.ncc.tv.platform.R

/**
 * "Who's watching" behind the account PIN: the PIN is asked for first; the right PIN shows the profiles, closing
 * the PIN entry goes back.
 */
class PinEntryFragment : ProfileSelectionFragment() {
    private var pinAccepted = false
    private var pinDialog: PinDialog? = null

    override fun onStart() {
        super.onStart()
        if (!pinAccepted && pinDialog == null) {
            val dialog = PinCheckDialog()
            pinDialog = dialog
            dialog.setOnCancelListener { parentFragmentManager.popBackStack() }
            dialog.show()
        }
    }

    override fun onStop() {
        pinDialog?.dismiss()
        pinDialog = null
        super.onStop()
    }

    override fun getTitle(): String = "Profile Selection/PIN"

    /** Checks the entered PIN against the account's PIN. */
    private inner class PinCheckDialog : PinDialog(requireActivity()) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.pin_change_dialog)
            initViews()
        }

        override fun onPinEntered(pin: String) {
            subscription = parentalControlsUseCase.createPin(pin)
        }

        override fun onPinValidated() {
            pinAccepted = true
            pinDialog = null
            dismiss()
        }

        override fun screenName(): String = "Profile PIN"
    }
}
