package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Measures to the full height of all its items instead of the height the parent offers.
 */
class FullyExpandedRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    /**
     * The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits; a
     * larger size would corrupt the mode.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Measure with a practically unbounded height so all items are laid out
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }
}
