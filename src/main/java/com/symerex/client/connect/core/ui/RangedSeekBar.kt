package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar that can only be moved within a range (for live content, the part of the program that
 * can be seeked to). Outside a set range it behaves like a plain seek bar.
 */
class RangedSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyle: Int = android.R.attr.seekBarStyle) :
    AppCompatSeekBar(context, attrs, defStyle) {

    var rangeStart: Int = 0
        private set
    var rangeEnd: Int = Int.MAX_VALUE
        private set

    fun setRange(start: Int, end: Int) {
        rangeStart = start
        rangeEnd = end
        progress = progress.coerceIn(rangeStart, rangeEnd.coerceAtLeast(rangeStart))
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress.coerceIn(rangeStart, rangeEnd.coerceAtLeast(rangeStart)))
    }
}
