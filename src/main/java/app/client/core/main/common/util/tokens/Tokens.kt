package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Helpers of the metadata tokens: the values a content carries through its program, recording or VOD data.

internal fun ContentData.seasonNumber(): String? =
        (program?.season_number ?: recording?.season_number ?: vod?.season_number)?.takeIf { it.isNotEmpty() }

internal fun ContentData.episodeNumber(): String? =
        (program?.episode_number ?: recording?.episode_number ?: vod?.episode_number)?.takeIf { it.isNotEmpty() }

internal fun ContentData.seriesName(): String? =
        (program?.series_name ?: recording?.series_name ?: vod?.series_name ?: seriesData?.name)?.takeIf { it.isNotEmpty() }

internal fun ContentData.year(): String? = (program?.year ?: vod?.year)?.takeIf { it.isNotEmpty() }

/** Start of the content, in seconds since the epoch (0 when unknown). */
internal fun ContentData.startSeconds(): Long = when {
    program != null -> program.start_time
    recording != null -> recording.start_time
    else -> startTime
}

/** End of the content, in seconds since the epoch (0 when unknown). */
internal fun ContentData.endSeconds(): Long = when {
    program != null -> program.end_time
    recording != null -> recording.end_time
    else -> 0L
}

/** Length of the content in seconds (0 when unknown). */
internal fun ContentData.durationSeconds(): Long = when {
    program != null && program.duration > 0 -> program.duration
    vod != null && vod.duration > 0 -> vod.duration
    endSeconds() > startSeconds() && startSeconds() > 0 -> endSeconds() - startSeconds()
    else -> 0L
}

/** Formats a time given in seconds since the epoch; null when the time is unknown (0 or less). */
internal fun formatSeconds(seconds: Long, pattern: String): String? =
        if (seconds > 0) SimpleDateFormat(pattern, Locale.US).format(Date(seconds * 1000L)) else null

internal const val TIME_PATTERN = "h:mm a"
internal const val DAY_PATTERN = "EEE, MMM d"
