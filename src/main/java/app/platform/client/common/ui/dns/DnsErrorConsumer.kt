package app.platform.client.common.ui.dns

import app.platform.client.common.lib.settings.showDnsError
import com.ncc.tv.platform.R
import com.symerex.client.connect.mobile.settings.DnsFragment
import rx.functions.Action1

/**
 * A failure to read the "Do Not Sell" state: the alert is shown unless the repository handled it.
 */
class DnsErrorConsumer(private val fragment: DnsFragment) : Action1<Throwable> {

    override fun call(error: Throwable) {
        showDnsError(R.string.set_dns_error_message, error, fragment.dnsRepository)
    }
}
