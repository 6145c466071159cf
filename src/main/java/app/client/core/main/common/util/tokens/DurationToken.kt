/*
 * Formats the content's duration in whole minutes as hours and minutes, leaving out a part that is
 * zero.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The length of the content, e.g. "1 hr 30 min" or "45 min". */
object DurationToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        // Integer division drops the leftover seconds: 5430 s gives 90 min, which formats as "1 hr
        // 30 min", and anything under 60 s gives null.
        val minutes = content.durationSeconds() / 60
        if (minutes <= 0) return null
        val hours = minutes / 60
        val rest = minutes % 60
        return when {
            hours == 0L -> "$rest min"
            rest == 0L -> "$hours hr"
            else -> "$hours hr $rest min"
        }
    }
}
