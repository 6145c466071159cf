package unnamed

import android.view.View
import android.widget.Button
import app.client.connect.common.core.recents.AgreementItem
import com.symerex.client.connect.mobile.settings.AgreementFragment

/**
 * The allow (0) and decline (1) buttons of an agreement screen: a tap reports the choice to the
 * agreement's listener.
 */
class AgreementButtonListener(
    private val buttonIndex: Int,
    private val fragment: AgreementFragment,
    private val button: Button
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val listener: AgreementItem.AgreementItemListener = fragment.agreementViewModel.listener ?: return
        if (buttonIndex == ALLOW) {
            listener.onAccept()
        } else {
            listener.onDecline()
        }
    }

    companion object {
        const val ALLOW = 0
        const val DECLINE = 1
    }
}
