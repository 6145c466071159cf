package app.platform.client.common.ui.dns

import com.symerex.client.connect.mobile.settings.DnsFragment
import rx.functions.Action1

/**
 * Shows the "Do Not Sell" state of the account on the switches: the account-wide switch follows
 * it, and the device switch is on whenever the account-wide one is or the device opted out itself.
 */
class DnsSuccessConsumer(private val fragment: DnsFragment) : Action1<Boolean> {

    override fun call(globalEnabled: Boolean) {
        if (!fragment.isAdded) return
        fragment.globalDnsSwitch.isChecked = globalEnabled
        fragment.localDnsSwitch.isChecked = globalEnabled || LocalDnsCheckedListener.isLocalEnabled(fragment.prefs)
    }
}
