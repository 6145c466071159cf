package app.toast

import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Once the text view is laid out, limits it to the lines that fit its height (ending with an ellipsis), then
 * stops listening.
 */
class MaxLinesLayoutListener(private val textView: TextView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val lineHeight = textView.lineHeight
        val height = textView.height - textView.paddingTop - textView.paddingBottom
        if (lineHeight <= 0 || height <= 0) {
            return
        }
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val lines = maxOf(height / lineHeight, 1)
        if (textView.lineCount > lines) {
            textView.maxLines = lines
            textView.ellipsize = android.text.TextUtils.TruncateAt.END
        }
    }
}
