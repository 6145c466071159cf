/*
 * Uses the content's own description first, then its program's, then its VOD's; it is null when
 * none is set, and an empty string is not skipped.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The description of the content. */
object DescriptionToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? =
            content.description ?: content.program?.description ?: content.vod?.description
}
