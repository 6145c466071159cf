/*
 * Runnable that ArrowIndicator posts with a delay. It loads an animation resource, attaches a
 * FadeAnimationListener that carries the optional end callback, and starts the animation on one
 * arrow.
 */
package app.playback.flow

import android.view.animation.AnimationUtils
import android.widget.ImageView

internal class ArrowAnimationStarter(
    private val indicator: ArrowIndicator,
    private val target: ImageView,
    private val animResId: Int,
    private val onEnd: Runnable?
) : Runnable {

    override fun run() {
        val animation =
            AnimationUtils.loadAnimation(indicator.container.context, animResId)
        animation.setAnimationListener(FadeAnimationListener(indicator, target, onEnd))
        target.startAnimation(animation)
    }
}
