/*
 * Keeps one arrow at full alpha only while its animation runs and drops it back to 0.1 afterward.
 * It marks the indicator as animating on start, and the optional onEnd runs after the alpha reset.
 */
package app.playback.flow

import android.view.animation.Animation
import android.widget.ImageView

internal class FadeAnimationListener(
    private val indicator: ArrowIndicator,
    private val target: ImageView,
    private val onEnd: Runnable?
) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        target.alpha = 0.1f
        onEnd?.run()
    }

    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationStart(animation: Animation) {
        target.alpha = 1.toFloat()
        indicator.isAnimating = true
    }
}
