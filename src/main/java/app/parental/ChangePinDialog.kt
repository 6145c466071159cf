/*
 * First step of changing the parental PIN: the user enters the current PIN, and once the use case
 * validates it, this dialog is swapped for CreatePinDialog. It reuses PinDialog's views and use
 * case wiring, so initViews must follow setContentView.
 */
package app.parental

import android.app.Activity
import android.app.Dialog
import java.lang.ref.WeakReference
import android.os.Bundle
import app.di.AppComponent.RestComponent as PlatformConfig
import app.playback.options.DialogManager
import com.symerex.client.connect.core.AppManager
import com.ncc.tv.platform.R

class ChangePinDialog(private val activity: Activity) : PinDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_change_dialog)
        initViews()
        val dictionary = (AppManager.getDependencies() as PlatformConfig).dictionary
        // The heading label is appended to the title so screen readers announce the title as a
        // heading.
        parentalCheckTitleTextView.contentDescription = dictionary.text(R.string.change_pin_title) + " " + dictionary.text(R.string.accessibility_heading)
    }

    override fun screenName(): String {
        return "Change PIN"
    }

    override fun onPinEntered(pin: String) {
        subscription = parentalControlsUseCase.createPin(pin)
    }

    /**
     * The current PIN is right, so the new PIN is asked for next (then confirmed).
     */
    override fun onPinValidated() {
        val createDialog: Dialog = CreatePinDialog(activity)
        // DialogManager.dismiss() runs before the new dialog becomes currentDialog, and
        // currentDialog holds it only through a weak reference.
        DialogManager.dismiss()
        DialogManager.currentDialog = WeakReference(createDialog)
        createDialog.show()
    }

    override fun onClose() {
        DialogManager.closeTo(activity)
    }
}
