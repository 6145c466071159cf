package app.core.inline

import com.symerex.client.connect.core.datasources.ContentData

/**
 * An item an inline info panel can show: it carries the content.
 */
interface InlineItem {
    val content: ContentData?
}
