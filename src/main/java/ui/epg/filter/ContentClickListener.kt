/*
 * Callback contract through which a tapped program row reports its ContentData.
 */
package ui.epg.filter

import com.symerex.client.connect.core.datasources.ContentData

interface ContentClickListener {
    fun onContentClick(contentData: ContentData)
}
