package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The language code of the content, e.g. "es". */
object LanguageCodeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.language?.takeIf { it.isNotEmpty() }
}
