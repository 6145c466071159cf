package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import java.util.Locale

/** The language of the content by name, in that language, e.g. "español". */
object LanguageToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        val code = content.language?.takeIf { it.isNotEmpty() } ?: return null
        val locale = Locale(code)
        return locale.getDisplayLanguage(locale).ifEmpty { null }
    }
}
