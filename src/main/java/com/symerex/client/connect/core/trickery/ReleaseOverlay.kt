/*
 * Inflates release_overlay_layout into itself and offers a shared, nullable companion reference to
 * an overlay.
 */
package com.symerex.client.connect.core.trickery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.ncc.tv.platform.R

class ReleaseOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {

        /**
         * Starts null; nothing in this class assigns it.
         */
        var instance: ReleaseOverlay? = null
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.release_overlay_layout, this)
    }
}
