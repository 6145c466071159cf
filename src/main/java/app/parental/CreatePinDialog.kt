/*
 * Middle step of setting a PIN, where the user types the new PIN. Unlike the PinDialog subclasses,
 * it talks to no use case. CreatePinCallback opens ConfirmPinDialog with the typed PIN,
 * CancelClickListener cancels on the close button, and PinCloseClickListener refocuses the entry
 * field on tap.
 */
package app.parental

import android.app.Activity
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import app.analytics.Analytics
import app.di.AppComponent.RestComponent as PlatformConfig
import app.toast.BaseDialog
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.ncc.tv.platform.R

class CreatePinDialog(val activity: Activity) : BaseDialog(activity)
{
    /**
     * This field is public so that CreatePinCallback and PinCloseClickListener can reach the entry
     * field.
     */
    lateinit var pinEntryView: CustomPinEditTextView
    private lateinit var closeButton: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_create_dialog)

        val parentalCheckTitle = findViewById<TextView>(R.id.parental_check_title)
        val dictionary = (AppManager.getDependencies() as PlatformConfig).dictionary
        parentalCheckTitle.contentDescription = dictionary.text(R.string.create_new_pin_title) + " " + dictionary.text(R.string.accessibility_heading)
        pinEntryView = findViewById(R.id.pin_enforcement_overlay_txt)
        closeButton = findViewById(R.id.close_parental_control)

        pinEntryView.setOnClickListener(PinCloseClickListener(this))
        closeButton.setOnClickListener(CancelClickListener(this))
        pinEntryView.setOnPinEnteredListener(CreatePinCallback(this))
    }

    override fun onStart() {
        super.onStart()
        Analytics.trackScreen("Create PIN")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each time the window regains focus, for example after a window on top of it goes away,
        // the PIN field takes focus again.
        if (hasFocus) {
            pinEntryView.focusPin()
        }
    }

    override fun screenName(): String {
        return "Create PIN"
    }
}
