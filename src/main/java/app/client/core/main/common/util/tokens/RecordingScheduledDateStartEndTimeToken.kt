/*
 * Formats a recording's scheduled day and start time, with the end time appended when it is known.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The day and time slot of a scheduled recording, e.g. "Mon, Mar 4 8:30 PM - 9:00 PM". */
object RecordingScheduledDateStartEndTimeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        val recording = content.recording
        // Recording times of 0 or less count as unset, so the content's own start and end are used
        // instead.
        val startSeconds = recording?.recording_start_time?.takeIf { it > 0 } ?: content.startSeconds()
        val endSeconds = recording?.recording_end_time?.takeIf { it > 0 } ?: content.endSeconds()
        // No usable start gives null even when the end is known; a missing end leaves just the
        // start, with no dash.
        val start = formatSeconds(startSeconds, "$DAY_PATTERN $TIME_PATTERN") ?: return null
        val end = formatSeconds(endSeconds, TIME_PATTERN)
        return if (end != null) "$start - $end" else start
    }
}
