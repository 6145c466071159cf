package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** When a recording stops being kept, e.g. "Mon, Mar 4 8:30 PM". */
object RecordingExpirationTimeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? =
            content.recording?.let { formatSeconds(it.recording_end_time, "$DAY_PATTERN $TIME_PATTERN") }
}
