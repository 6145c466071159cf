package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The time slot, e.g. "8:30 PM - 9:00 PM" (just the start when the end is unknown). */
object TimeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        val start = formatSeconds(content.startSeconds(), TIME_PATTERN) ?: return null
        val end = formatSeconds(content.endSeconds(), TIME_PATTERN)
        return if (end != null) "$start - $end" else start
    }
}
