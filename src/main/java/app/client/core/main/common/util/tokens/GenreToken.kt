package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The genres of the content, e.g. "Drama, Comedy". */
object GenreToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.getCategories()?.joinToString(", ")?.ifEmpty { null }
}
