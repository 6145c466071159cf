package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** When an upcoming content starts, e.g. "Mon, Mar 4 8:30 PM". */
object UpcomingTimeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = formatSeconds(content.startSeconds(), "$DAY_PATTERN $TIME_PATTERN")
}
