/*
 * Declares the device-side store of a profile's recordings in four groups, each with its own clear
 * call beside the whole-store clear(). Single recordings are looked up by program id or by series
 * and channel ids. Series recordings are looked up by series id. Scheduled episodes are looked up
 * by shared reference id or program id. The fourth group is the single usage summary. The
 * interface holds no state of its own.
 */
package recording.series.storage

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesRecording

/**
 * The profile's recordings kept on the device: single recordings, series recordings, the episodes
 * scheduled by series recordings, and the storage usage summary.
 */
interface RecordingStorage {
    fun addRecording(recording: Recording)
    fun addRecordings(recordings: Collection<Recording>)
    fun updateRecordings(recordings: Collection<Recording>)
    fun deleteRecording(recording: Recording)
    /**
     * Takes a number of items, not a recording, so unlike deleteRecording its argument names no
     * stored entry.
     */
    fun removeRecording(itemCount: Long)
    fun clearRecordings()
    fun getRecording(programId: String): Recording?
    fun getRecordingForProgram(programId: String): Recording?
    fun getRecordings(seriesId: String, channelIds: List<String>): List<Recording>
    fun getRecordingIds(seriesId: String): List<String>

    fun addSeriesRecording(seriesRecording: SeriesRecording)
    fun updateSeriesRecording(seriesRecording: SeriesRecording)
    fun updateSeriesRecordings(seriesRecordings: Collection<SeriesRecording>)
    fun removeSeriesRecording(seriesId: String)
    /**
     * List form of removeSeriesRecording, taking several series ids in one call.
     */
    fun removeSeries(seriesIds: List<String>)
    fun clearSeriesRecordings()
    fun getSeriesRecording(seriesId: String): SeriesRecording?
    fun getSeriesRecordings(seriesId: String): List<SeriesRecording>
    fun getAllSeriesRecordings(): Collection<SeriesRecording>
    fun getSeriesRecordingIds(id: String): List<String>
    fun getChannelIds(seriesId: String): List<String>

    /**
     * The episodes come together with the ids of the series they belong to, in one call.
     */
    fun updateSeriesPrograms(seriesIds: List<String>, programs: List<ScheduledEpisode>)
    fun getScheduledEpisode(sharedRefId: String): ScheduledEpisode?
    fun getScheduledEpisodeForProgram(programId: String): ScheduledEpisode?
    fun removeScheduledRecording(itemCount: Long)
    fun clearSchedule()

    /**
     * The return type is not nullable, so callers need no null check here, unlike the nullable
     * lookups above.
     */
    fun getUsageSummary(): RecordingUsageSummary
    fun setUsageSummary(usageSummary: RecordingUsageSummary)

    fun clear()
}
