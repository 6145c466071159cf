/*
 * Gives leanback grid fragments a custom title bar: one TextView placed in this frame and driven
 * through the TitleViewAdapter it provides.
 */
package com.symerex.client.connect.tv.modules

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.TitleViewAdapter
import com.ncc.tv.platform.R

/**
 * Title bar of a full-screen TV grid: the screen title across the top, optionally centred.
 */
class FullViewTitleView(context: Context?, centered: Boolean) : FrameLayout(context!!), TitleViewAdapter.Provider {

    /**
     * The context must be non-null; the constructor's !! throws otherwise.
     */
    val titleView: TextView = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context!!, R.color.h5_text))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
    }

    /**
     * Only setTitle acts: no search affordance is offered and badge drawables are ignored.
     */
    private val titleViewAdapter = object : TitleViewAdapter() {
        override fun getSearchAffordanceView(): View? = null

        override fun setTitle(titleText: CharSequence?) {
            titleView.text = titleText
        }

        override fun setBadgeDrawable(drawable: Drawable?) {
        }
    }

    init {
        // the leanback grid fragments take their title view by this id
        id = R.id.browse_title_group
        // Centred horizontally when asked, otherwise placed at the start edge; WRAP_CONTENT keeps
        // the text at its own width.
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            if (centered) Gravity.CENTER_HORIZONTAL else Gravity.START))
    }

    override fun getTitleViewAdapter(): TitleViewAdapter = titleViewAdapter
}
