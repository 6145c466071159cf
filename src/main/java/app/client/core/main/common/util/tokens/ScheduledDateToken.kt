package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The day a recording is scheduled for, e.g. "Mon, Mar 4". */
object ScheduledDateToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        val start = content.recording?.recording_start_time?.takeIf { it > 0 } ?: content.startSeconds()
        return formatSeconds(start, DAY_PATTERN)
    }
}
