/*
 * Implements RecordingStorage with no stored data. Every write is a no-op. Every read except
 * getUsageSummary first calls requireInitialized, which reports an illegal state, and then returns
 * null or an empty list. Reading through this storage therefore flags use before initialization,
 * while writes are silently dropped.
 */
package recording.series

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesRecording
import recording.series.storage.RecordingStorage

class UninitializedRecordingStorage : RecordingStorage {
    /**
     * Writes do nothing, so data passed here is not kept, and later reads still return empty
     * values.
     */
    override fun updateSeriesPrograms(seriesIds: List<String>, programs: List<ScheduledEpisode>) {}

    override fun removeSeries(seriesIds: List<String>) {
    }

    override fun getScheduledEpisodeForProgram(programId: String): ScheduledEpisode? {
        requireInitialized()
        return null
    }

    override fun getSeriesRecordingIds(id: String): List<String> {
        requireInitialized()
        return emptyList()
    }

    override fun getChannelIds(seriesId: String): List<String> {
        requireInitialized()
        return emptyList()
    }

    override fun addRecordings(recordings: Collection<Recording>) {
    }

    /**
     * RecordingSyncRepository reads this during every refresh that contains series recordings, so
     * using this storage there reports the illegal state on each such refresh.
     */
    override fun getAllSeriesRecordings(): Collection<SeriesRecording> {
        requireInitialized()
        return emptyList()
    }

    override fun clear() {
    }

    /**
     * Unlike the other reads, this does not report anything and builds a new default summary on
     * each call, even after setUsageSummary.
     */
    override fun getUsageSummary(): RecordingUsageSummary {
        return RecordingUsageSummary()
    }

    override fun getScheduledEpisode(sharedRefId: String): ScheduledEpisode? {
        requireInitialized()
        return null
    }

    override fun addRecording(recording: Recording) {
    }

    override fun removeScheduledRecording(itemCount: Long) {
    }

    override fun getSeriesRecordings(seriesId: String): List<SeriesRecording> {
        requireInitialized()
        return emptyList()
    }

    override fun getRecording(programId: String): Recording? {
        requireInitialized()
        return null
    }

    override fun updateRecordings(recordings: Collection<Recording>) {
    }

    /**
     * Dropped, so the summary that RecordingSyncRepository stores after a refresh is not returned
     * by getUsageSummary.
     */
    override fun setUsageSummary(usageSummary: RecordingUsageSummary) {
    }

    override fun removeSeriesRecording(seriesId: String) {
    }

    override fun updateSeriesRecordings(seriesRecordings: Collection<SeriesRecording>) {
    }

    override fun getSeriesRecording(seriesId: String): SeriesRecording? {
        requireInitialized()
        return null
    }

    override fun clearSeriesRecordings() {
    }

    override fun deleteRecording(recording: Recording) {
    }

    override fun clearSchedule() {
    }

    override fun getRecordingForProgram(programId: String): Recording? {
        requireInitialized()
        return null
    }

    override fun getRecordings(
        seriesId: String,
        channelIds: List<String>)
            : List<Recording> {
        requireInitialized()
        return emptyList()
    }

    override fun addSeriesRecording(seriesRecording: SeriesRecording) {
    }

    /**
     * Whether reads go on to return their empty values depends on whether reportIllegalState only
     * logs or throws.
     */
    fun requireInitialized() {
        reportIllegalState("RecordingStorage not initialized.")
    }

    override fun removeRecording(itemCount: Long) {
    }

    override fun getRecordingIds(seriesId: String): List<String> {
        requireInitialized()
        return emptyList()
    }

    override fun updateSeriesRecording(seriesRecording: SeriesRecording) {
    }

    override fun clearRecordings() {
    }
}
