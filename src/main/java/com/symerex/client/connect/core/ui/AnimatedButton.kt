package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that grows a little while it has focus (as on a TV remote) and shrinks back when it
 * loses it.
 */
open class AnimatedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        val scale = if (gainFocus) FOCUSED_SCALE else 1.0f
        animate().scaleX(scale).scaleY(scale).setDuration(ANIMATION_MILLIS).start()
    }

    companion object {
        const val FOCUSED_SCALE = 1.05f
        const val ANIMATION_MILLIS = 150L
    }
}
