package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The day and time slot of an upcoming content, e.g. "Mon, Mar 4 8:30 PM - 9:00 PM". */
object UpcomingStartEndTimeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        val start = formatSeconds(content.startSeconds(), "$DAY_PATTERN $TIME_PATTERN") ?: return null
        val end = formatSeconds(content.endSeconds(), TIME_PATTERN)
        return if (end != null) "$start - $end" else start
    }
}
