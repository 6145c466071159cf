/*
 * Asks for the PIN before switching parental controls on or off, with wording chosen from the
 * model's current state. The entered PIN goes to the use case's togglePin together with the
 * caller's callback. The callback also runs when the user closes the dialog or backs out, and
 * onParentalChanged dismisses the dialog through DialogManager.
 */
package app.parental

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.di.AppComponent.RestComponent as PlatformConfig
import app.playback.options.DialogManager
import com.symerex.client.connect.core.AppManager
import com.ncc.tv.platform.R

class TogglePinDialog(activity: Activity, private val togglePinCallback: rx.functions.Action0) : PinDialog(activity)
{
    private lateinit var txtParentalCheckDesc: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pin_toggle_dialog)
        initViews()

        val accountPinModel = parentalControlsUseCase.model
        // The state is read once in onCreate: when parental controls are enabled, the title and
        // description offer to disable them; otherwise they offer to enable them.
        val parentalEnabled = accountPinModel.isParentalEnabled()
        val dictionary = (AppManager.getDependencies() as PlatformConfig).dictionary
        parentalCheckTitleTextView.setText(
            dictionary.text(
            if (parentalEnabled)
                R.string.disable_parental_controls_title else R.string.enable_parental_controls_title))

        txtParentalCheckDesc.setText(
            dictionary.text(
            if (parentalEnabled)
                R.string.disable_parental_controls_description else
                    R.string.enable_parental_controls_description))

        // The description is built from the title text set just above, so it must follow that
        // setText call.
        parentalCheckTitleTextView.contentDescription = parentalCheckTitleTextView.text.toString() + " " + dictionary.text(R.string.accessibility_heading)
        txtParentalCheckDesc.contentDescription = txtParentalCheckDesc.text
    }

    override fun screenName(): String {
        return "Toggle Parental Controls"
    }

    override fun initViews() {
        // The description view is looked up after the base views, in the layout that was set
        // before initViews is called.
        super.initViews()
        txtParentalCheckDesc = findViewById(R.id.parental_check_desc)
    }

    override fun onPinEntered(pin: String) {
        subscription = parentalControlsUseCase.togglePin(pin, togglePinCallback)
    }

    override fun setupCloseButton() {
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cancel()
                togglePinCallback.call()
            }
        })
    }

    override fun onParentalChanged() {
        DialogManager.dismiss()
    }

    /**
     * super unsubscribes any pending call and cancels the dialog before the callback runs.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        togglePinCallback.call()
    }
}
