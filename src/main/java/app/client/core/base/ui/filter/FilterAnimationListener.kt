/*
 * Moves focus into the overlay's filter list when an animation ends, but only while the filters
 * overlay is visible; start and repeat do nothing.
 */
package app.client.core.base.ui.filter

import android.view.animation.Animation
import com.symerex.client.connect.tv.live.TransitionOverlayLayout

/**
 * When the filter list has slid in, focus goes into it.
 */
class FilterAnimationListener(private val overlay: TransitionOverlayLayout) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // An animation that ends after the overlay was hidden leaves focus where it is.
        if (overlay.isFiltersOverlayVisible()) {
            overlay.filterListView.requestFocus()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
