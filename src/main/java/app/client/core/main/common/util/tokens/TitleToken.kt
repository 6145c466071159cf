/*
 * Gives the content's title, falling back to its name only when the title is null; an empty title
 * is kept.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The title of the content. */
object TitleToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.title ?: content.name
}
