package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The network the content comes from: its source, else its channel. */
object NetworkToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.sourceName ?: content.channel?.name
}
