package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import app.content.loader.dictionary.Dictionary

/**
 * A text view whose text, when the layout gives it as a string resource, is taken from the app's
 * dictionary (the server's localized strings) rather than the bundled resource.
 */
open class LocalizedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : TextViewEx(context, attrs, defStyleAttr) {

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text), defStyleAttr, 0)
            val textRes = array.getResourceId(0, 0)
            array.recycle()
            if (textRes != 0) {
                text = Dictionary.getInstance().getString(textRes)
            }
        }
    }
}
