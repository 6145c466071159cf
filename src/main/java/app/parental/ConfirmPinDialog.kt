/*
 * Last step of setting a PIN: the user re-enters the PIN chosen in CreatePinDialog, and only a
 * matching entry is sent to the use case's confirmPin. A mismatch shows an alert whose dismissal
 * closes the whole flow through DialogManager.closeTo. A successful update shows an alert whose
 * button navigates the activity to the URL from CatchupUrlBuilder.buildDefault().
 */
package app.parental

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.content.loader.ViewUtils
import app.di.AppComponent.RestComponent as PlatformConfig
import app.navigation.ActivityNavigator
import app.navigation.CatchupUrlBuilder
import app.playback.options.DialogManager
import app.toast.alert.AlertBase
import app.toast.alert.GenericAlert
import com.symerex.client.connect.core.AppManager
import com.ncc.tv.platform.R

class ConfirmPinDialog(private val activity: Activity, private val createdPin: String)
    : PinDialog(activity)
{
    override fun onPinUpdated() {
        val buttonListener = object : AlertBase.ButtonListener {
            // Any button index leads to the same exit: the dialog stack is dismissed and the
            // activity navigates on.
            override fun onDialogButtonClicked(buttonIndex: Int){
                DialogManager.dismiss()
                ActivityNavigator.navigate(activity, CatchupUrlBuilder.buildDefault())
            }
        }

        val builder = GenericAlert.Builder()
        builder.titleId = R.string.pin_updated_title
        builder.messageId = R.string.pin_updated_alert_message
        builder.setCancelOnTouchOutside(false)
        builder.useZoomableButton = true
        builder.buttonListener = buttonListener
        builder.show(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_confirm_dialog)
        initViews()
        val dictionary = (AppManager.getDependencies() as PlatformConfig).dictionary
        parentalCheckTitleTextView.contentDescription = dictionary.text(R.string.confirm_pin_title) + " " + dictionary.text(R.string.accessibility_heading)
    }

    override fun screenName(): String {
        return "Confirm PIN"
    }

    /**
     * Unlike PinDialog's default, the close button here ends the flow through onClose rather than
     * only cancelling this dialog.
     */
    override fun setupCloseButton() {
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onClose()
            }
        })
    }

    override fun onPinEntered(pin: String) {
        ViewUtils.hideKeyboard(pinEntryView)
        // This is plain string equality: with createdPin "1234", entering "1234" calls confirmPin,
        // while "1243" shows the mismatch alert and sends nothing.
        if (createdPin == pin) {
            subscription = parentalControlsUseCase.confirmPin(pin)
        } else {
            val dismissListener = PinMismatchDismissListener(this)
            val builder = GenericAlert.Builder()
            builder.titleId = R.string.pin_mismatch_title
            builder.messageId = R.string.pin_mismatch_alert_message
            builder.setCancelOnTouchOutside(false)
            builder.useZoomableButton = true
            builder.dismissListener = dismissListener
            builder.show(activity)
        }
    }

    override fun onClose() {
        DialogManager.closeTo(activity)
    }

    /**
     * Back is routed to onClose as well, so it does not go through PinDialog's back handling.
     */
    override fun onBackPressed() {
        onClose()
    }
}
