package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The day the content airs, e.g. "Mon, Mar 4". */
object AirDateToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = formatSeconds(content.startSeconds(), DAY_PATTERN)
}
