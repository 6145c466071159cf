package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The service that provides the content, else its source. */
object ProviderToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.serviceInfo?.title ?: content.sourceName
}
