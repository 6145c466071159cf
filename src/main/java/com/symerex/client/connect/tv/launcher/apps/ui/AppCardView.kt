/*
 * Leanback card that shows an app icon and a name. Every constructor ends in the three-argument
 * one, which inflates the card layout into itself and caches both child views, so the two setters
 * only write into those cached views.
 */
package com.symerex.client.connect.tv.launcher.apps.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import com.ncc.tv.platform.R

class AppCardView : BaseCardView {
    private lateinit var imageView : ImageView
    private lateinit var nameView : TextView
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Passing this card as the root attaches the inflated views to it, which is what lets the
        // two lookups below find them.
        FrameLayout.inflate(getContext(), R.layout.tv_app_card, this)
        imageView = findViewById(R.id.app_icon)
        nameView = findViewById(R.id.app_name)
        isFocusable = true
    }

    fun setAppName(name: String?){
        nameView.text = name
    }

    fun setImageDrawable(drawable: Drawable?){
        imageView.setImageDrawable(drawable)
    }
}
