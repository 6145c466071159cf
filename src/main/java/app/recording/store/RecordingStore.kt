/*
 * Keeps a profile's recording data for the RecordingStorage interface. Single recordings are
 * ObjectBox rows, found by case-sensitive equality queries on their recording id, program id or
 * series id. Series recordings (keyed by series id), scheduled episodes (keyed by program id) and
 * the usage summary live only in memory. Batch writes of recordings run in one store transaction,
 * and the usage summary is swapped as a whole object instead of being changed in place. QueryPager
 * serves the rows of a caller's query in fixed-size slices through the ContentPager interface.
 */
package app.recording.store

import app.recording.paging.ContentPager
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesRecording
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.Query
import recording.series.storage.RecordingStorage
import java.util.concurrent.ConcurrentHashMap

/**
 * The profile's recordings on the device: single recordings in the ObjectBox store (so that
 * lists can be queried and paged), series recordings, scheduled episodes and the usage summary
 * in memory.
 */
class RecordingStore(val boxStore: BoxStore) : RecordingStorage {

    /**
     * Exposed as a plain Java field so Java callers can build their own queries on the box, for
     * example for QueryPager.
     */
    @JvmField
    val recordingBox: Box<Recording> = boxStore.boxFor(Recording::class.java)

    /**
     * One entry per series id, so a later add or update for the same series replaces the earlier
     * one.
     */
    private val seriesRecordings = ConcurrentHashMap<String, SeriesRecording>()
    /**
     * Keyed by program id; lookups by shared ref id have to scan the values instead.
     */
    private val scheduledEpisodes = ConcurrentHashMap<String, ScheduledEpisode>()
    /**
     * Volatile so a summary set on one thread is seen by readers on others; it is only ever
     * replaced by a new object.
     */
    @Volatile
    private var usageSummary = RecordingUsageSummary()

    /**
     * Builds a fresh query for each call and closes it through use once find has returned, so no
     * query outlives the lookup.
     */
    private fun recordingsWhere(property: io.objectbox.Property<Recording>, value: String): List<Recording> =
            recordingBox.query().equal(property, value, io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE).build().use { it.find() }

    override fun addRecording(recording: Recording) {
        // Goes through the batch path, so a single add also replaces an existing row with the same
        // recording id.
        addRecordings(listOf(recording))
    }

    /** Adds or replaces (by recording id) the given recordings. */
    override fun addRecordings(recordings: Collection<Recording>) {
        // All puts of the batch are committed together in one transaction.
        boxStore.runInTx {
            for (recording in recordings) {
                // Giving the new object the stored row's ObjectBox id makes put overwrite that
                // row; with the id left at 0, put would insert a second row for the same recording
                // id.
                recordingsWhere(Recording_.id, recording.id).firstOrNull()?.let { recording.objectBoxId = it.objectBoxId }
                recordingBox.put(recording)
            }
        }
    }

    /** Replaces all recordings with [recordings]. */
    override fun updateRecordings(recordings: Collection<Recording>) {
        boxStore.runInTx {
            // Removal and re-insertion share one transaction, so they are committed together.
            recordingBox.removeAll()
            // Resetting each id to 0 makes put insert every recording as a new row; this changes
            // the caller's objects.
            recordings.forEach { it.objectBoxId = 0L }
            recordingBox.put(recordings)
        }
    }

    override fun deleteRecording(recording: Recording) {
        // Removes every stored row carrying this recording id, not just the first.
        recordingBox.remove(recordingsWhere(Recording_.id, recording.id))
    }

    /** [itemCount] recordings left the quota. */
    override fun removeRecording(itemCount: Long) {
        val summary = usageSummary
        // Floors at zero: with used 3 and itemCount 5 the summary shows 0 used, not -2.
        usageSummary = summary.copy(used = (summary.used - itemCount).coerceAtLeast(0L))
    }

    override fun clearRecordings() {
        recordingBox.removeAll()
    }

    override fun getRecording(programId: String): Recording? = getRecordingForProgram(programId)

    /**
     * When several rows share the program id, the first row found is returned.
     */
    override fun getRecordingForProgram(programId: String): Recording? = recordingsWhere(Recording_.program_id, programId).firstOrNull()

    override fun getRecordings(seriesId: String, channelIds: List<String>): List<Recording> =
            recordingsWhere(Recording_.series_id, seriesId).filter { channelIds.isEmpty() || it.channel_id in channelIds }

    override fun getRecordingIds(seriesId: String): List<String> = recordingsWhere(Recording_.series_id, seriesId).map { it.id }

    override fun addSeriesRecording(seriesRecording: SeriesRecording) {
        seriesRecordings[seriesRecording.series_id] = seriesRecording
    }

    override fun updateSeriesRecording(seriesRecording: SeriesRecording) {
        seriesRecordings[seriesRecording.series_id] = seriesRecording
    }

    override fun updateSeriesRecordings(seriesRecordings: Collection<SeriesRecording>) {
        this.seriesRecordings.clear()
        seriesRecordings.forEach { this.seriesRecordings[it.series_id] = it }
    }

    override fun removeSeriesRecording(seriesId: String) {
        seriesRecordings.remove(seriesId)
    }

    override fun removeSeries(seriesIds: List<String>) {
        seriesIds.forEach { seriesRecordings.remove(it) }
        // Drops the series' scheduled episodes as well. Their single recordings in the box are
        // left in place.
        scheduledEpisodes.values.removeAll { it.series_id in seriesIds }
    }

    override fun clearSeriesRecordings() {
        seriesRecordings.clear()
    }

    override fun getSeriesRecording(seriesId: String): SeriesRecording? = seriesRecordings[seriesId]

    /**
     * The map holds at most one series recording per series, so this list has zero or one element.
     */
    override fun getSeriesRecordings(seriesId: String): List<SeriesRecording> = listOfNotNull(seriesRecordings[seriesId])

    /**
     * Returns a copy of the values, so callers can iterate while the map changes.
     */
    override fun getAllSeriesRecordings(): Collection<SeriesRecording> = ArrayList(seriesRecordings.values)

    /** The ids of the series recordings of series [id]. */
    override fun getSeriesRecordingIds(id: String): List<String> = getSeriesRecordings(id).map { it.id }

    /**
     * Empty for an unknown series or one without channel ids.
     */
    override fun getChannelIds(seriesId: String): List<String> = seriesRecordings[seriesId]?.channel_ids.orEmpty()

    /** Replaces the scheduled episodes of [seriesIds] with [programs]. */
    override fun updateSeriesPrograms(seriesIds: List<String>, programs: List<ScheduledEpisode>) {
        // Episodes of the named series are dropped first. The new programs are then stored by
        // program id, and a later duplicate program id wins.
        scheduledEpisodes.values.removeAll { it.series_id in seriesIds }
        programs.forEach { scheduledEpisodes[it.program_id] = it }
    }

    override fun getScheduledEpisode(sharedRefId: String): ScheduledEpisode? =
            scheduledEpisodes.values.firstOrNull { it.shared_ref_id == sharedRefId }

    override fun getScheduledEpisodeForProgram(programId: String): ScheduledEpisode? = scheduledEpisodes[programId]

    /** [itemCount] scheduled recordings left the quota. */
    override fun removeScheduledRecording(itemCount: Long) {
        val summary = usageSummary
        usageSummary = summary.copy(scheduled = (summary.scheduled - itemCount).coerceAtLeast(0L))
    }

    override fun clearSchedule() {
        scheduledEpisodes.clear()
    }

    override fun getUsageSummary(): RecordingUsageSummary = usageSummary

    override fun setUsageSummary(usageSummary: RecordingUsageSummary) {
        this.usageSummary = usageSummary
    }

    override fun clear() {
        clearRecordings()
        clearSeriesRecordings()
        clearSchedule()
        // Resets the quota to a fresh default summary along with clearing the stored recordings,
        // series and schedule.
        usageSummary = RecordingUsageSummary()
    }

    /** Pages through the results of [query], [pageSize] at a time. */
    class QueryPager(private val query: Query<Recording>, private val pageSize: Long) : ContentPager<Recording>() {
        /**
         * Number of rows already returned, used as the skip offset for the next find.
         */
        private var offset = 0L

        override fun nextPage(): List<Recording> {
            val page = query.find(offset, pageSize)
            offset += page.size
            // A short or empty page ends paging. With pageSize 20 and 45 results, pages of 20, 20
            // and 5 are returned, and hasMore turns false after the 5. The pager never closes the
            // query.
            hasMore = page.size.toLong() == pageSize && page.isNotEmpty()
            return page
        }
    }

    companion object {
        /** How many recording queries were made (for diagnostics). */
        @JvmField
        var queryCount: Long = 0L
    }
}
