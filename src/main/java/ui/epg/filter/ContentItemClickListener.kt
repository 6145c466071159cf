/*
 * Turns a view click into onContentClick for one fixed item, and a null listener makes the click
 * do nothing.
 */
package ui.epg.filter

import android.view.View
import com.symerex.client.connect.core.datasources.ContentData

class ContentItemClickListener(
    private val listener: ContentClickListener?,
    private val content: ContentData
) : View.OnClickListener {
    override fun onClick(v: View) = listener?.onContentClick(content) ?: Unit
}
