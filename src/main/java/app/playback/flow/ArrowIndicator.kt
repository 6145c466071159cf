/*
 * Drives a cue made of three arrows inside a container. When the arrows should be visible, they
 * fade in one after another. Otherwise the whole container blinks, unless an arrow sequence is
 * still running. The isAnimating flag is shared with FadeAnimationListener: it sets the flag when
 * an arrow animation starts, and the third arrow's end callback clears it.
 */
package app.playback.flow

import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import app.common.CollectionUtils
import com.ncc.tv.platform.R

class ArrowIndicator(
    val container: ViewGroup,
    val rightward: Boolean
) {

    val arrows = Triple<ImageView, ImageView, ImageView>(
        container.findViewById(R.id.first_arrow),
        container.findViewById(R.id.second_arrow),
        container.findViewById(R.id.third_arrow)
    )
    var isAnimating: Boolean = false

    fun animate(arrowsShouldBeVisible: Boolean) {
        if (arrowsShouldBeVisible) {
            if (rightward) {
                playArrowAnimation(R.anim.fade_and_zoom_toward_left)
            } else {
                playArrowAnimation(R.anim.fade_and_zoom_toward_right)
            }
        } else if (!isAnimating) {
            container.startAnimation(
                AnimationUtils.loadAnimation(container.context, R.anim.blink)
            )
        }
    }

    fun stopArrows() {
        for (arrow in CollectionUtils.toList(arrows)) {
            arrow.clearAnimation()
        }
        container.clearAnimation()

    }

    /**
     * Dims all arrows to 0.1 alpha, then starts them at 0, 200 and 400 ms. Only the third start
     * carries an end callback, which restores full alpha on every arrow and clears isAnimating.
     */
    fun playArrowAnimation(animResId: Int) {
        for (arrow in CollectionUtils.toList(arrows)) {
            arrow.alpha = 0.1f
        }
        arrows.first.postDelayed(ArrowAnimationStarter(this, arrows.first, animResId, null), 0)
        arrows.second.postDelayed(ArrowAnimationStarter(this, arrows.second, animResId, null), 200)
        arrows.third.postDelayed(
            ArrowAnimationStarter(
                this, arrows.third, animResId,
                Runnable {
                    for (arrow in CollectionUtils.toList(arrows)) {
                        arrow.alpha = 1f
                    }
                    this@ArrowIndicator.isAnimating = false
                }
            ), 400
        )
    }
}
