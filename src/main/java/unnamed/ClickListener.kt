package unnamed

import android.view.View
import app.AppNavigator
import app.mainmenu.BaseModuleFragment
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.tv.live.TransitionOverlayLayout

/**
 * Clicks on the live guide overlay's buttons: 0 local channels (switches the guide between the
 * home and the local lineup), 1 filter (slides in the filter list), 2 replay (opens catch-up).
 */
class ClickListener(private val button: Int, private val overlay: TransitionOverlayLayout) : View.OnClickListener {

    override fun onClick(view: View) {
        when (button) {
            0 -> {
                val dmaManager = overlay.dmaManager
                dmaManager.setMode(if (dmaManager.mode == EpgDmaManager.EpgDmaMode.LocalLineUp)
                    EpgDmaManager.EpgDmaMode.HomeLineUp else EpgDmaManager.EpgDmaMode.LocalLineUp)
                overlay.hide()
            }
            1 -> {
                overlay.showFilters()
                overlay.filtersOverlay.startAnimation(overlay.filterSlideAnimation)
            }
            2 -> {
                (overlay.uiFragmentInterface as AppNavigator).showFragment(BaseModuleFragment.createForId("catch_up"), true)
                overlay.hide()
            }
        }
    }
}
