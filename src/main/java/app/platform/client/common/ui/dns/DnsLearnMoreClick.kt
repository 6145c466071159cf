package app.platform.client.common.ui.dns

import android.view.View
import com.symerex.client.connect.mobile.settings.DnsFragment
import com.symerex.client.connect.mobile.settings.DnsWebFragment

/**
 * "Learn more" on the Do Not Sell screen: the explanation page opens in its place; Back returns.
 */
class DnsLearnMoreClick(private val fragment: DnsFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!fragment.isAdded) return
        val containerId = (fragment.view?.parent as? View)?.id ?: View.NO_ID
        if (containerId == View.NO_ID) return
        fragment.parentFragmentManager.beginTransaction()
            .replace(containerId, DnsWebFragment())
            .addToBackStack(null)
            .commit()
    }
}
