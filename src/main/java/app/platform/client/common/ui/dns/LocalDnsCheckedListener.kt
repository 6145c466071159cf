package app.platform.client.common.ui.dns

import android.widget.CompoundButton
import app.content.loader.PreferenceStore
import com.symerex.client.connect.mobile.settings.DnsFragment

/**
 * The "Do Not Sell" switch of this device: the user's choice is kept on the device.
 */
class LocalDnsCheckedListener(private val fragment: DnsFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only a user's tap is saved; the switch is also set when the account state arrives.
        if (!buttonView.isPressed) return
        fragment.prefs.editor.putBoolean(KEY_LOCAL_DNS, isChecked).apply()
    }

    companion object {
        const val KEY_LOCAL_DNS = "pref_local_do_not_sell"

        fun isLocalEnabled(prefs: PreferenceStore): Boolean = prefs.prefs.getBoolean(KEY_LOCAL_DNS, false)
    }
}
