package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** When a recording is scheduled to start, e.g. "Mon, Mar 4 8:30 PM". */
object RecordingScheduledDateTimeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        val start = content.recording?.recording_start_time?.takeIf { it > 0 } ?: content.startSeconds()
        return formatSeconds(start, "$DAY_PATTERN $TIME_PATTERN")
    }
}
