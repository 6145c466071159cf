package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The cast and crew. The content data carries no people, so this token is always empty. */
object CastCrewToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = null
}
