package unnamed

import android.view.View
import com.symerex.client.connect.tv.live.TransitionOverlayLayout

/**
 * Shows the hint under the live guide overlay's focused button: 0 replay, 1 local channels,
 * 2 filter. The replay hint stays while out of home, where it explains why replay is off.
 */
class FocusListener(private val button: Int, private val overlay: TransitionOverlayLayout) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val hint = when (button) {
            0 -> overlay.replayButtonHint
            1 -> overlay.localChannelsButtonHint
            else -> overlay.filterButtonHint
        }
        if (hint.visibility == View.GONE) {
            return
        }
        val keepReplayHint = button == 0 && !overlay.buttonReplay.isEnabled
        hint.visibility = if (hasFocus || keepReplayHint) View.VISIBLE else View.INVISIBLE
    }
}
