package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The artist of a music content, which the content carries as its subtitle. */
object ArtistNameToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.subtitle?.takeIf { it.isNotEmpty() }
}
