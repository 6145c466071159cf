package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse
import com.symerex.client.vending.VendingManager
import app.time.Clock
import rx.Observable

/**
 * Questions about the profile's recordings: finding them in the device storage and telling what
 * state they are in. Times are in seconds. Kotlin reads the lookups as `RecordingUtils.x()`,
 * Java through [INSTANCE], [instance] or `Companion`.
 */
class RecordingUtils private constructor() {

    /** A span of time in seconds. */
    class TimeRange(@JvmField val start: Long, @JvmField val end: Long)

    /** When the programme of a recording was scheduled to air, in seconds. */
    class Schedule(@JvmField val startTime: Long, @JvmField val endTime: Long)

    fun findRecording(id: String?): Recording? = getRecording(id)

    fun getRecording(id: String?): Recording? = Companion.getRecording(id)

    fun getRecordingsForSeries(seriesId: String?): List<Recording> = Companion.getRecordingsForSeries(seriesId)

    /** The recordings of the series. */
    fun getSeriesRecordings(seriesId: String?): List<Recording> = Companion.getRecordingsForSeries(seriesId)

    /** The recordings of the shared title. */
    fun getRecordingsForShared(sharedId: String?): List<Recording> = Companion.getRecordings(sharedId)

    /** The details of the shared titles, asked for batchSize at a time. */
    fun fetchSharedRefs(sharedRefIds: List<String>, batchSize: Int): Observable<SharedRefDetailsResponse> =
        Observable.from(sharedRefIds.chunked(batchSize.coerceAtLeast(1)))
            .concatMap { batch -> RecordingManager.api.guideAPI.getSharedRefDetails("shared_ref", batch.joinToString(",")) }

    /** A recording that can be watched now. */
    fun isAvailable(recording: Recording): Boolean = isPlayable(recording)

    /** A recording that belongs in lists: not failed nor deleted. */
    fun isIncluded(recording: Recording): Boolean =
        !"failed".equals(recording.recording_status, ignoreCase = true)
                && !"deleted".equals(recording.recording_status, ignoreCase = true)

    fun isRecordingPlayable(content: ContentData): Boolean {
        val recording = content.recording ?: return false
        return isPlayable(recording)
    }

    /** A recording has all the details playback needs. */
    fun isFullDetails(recording: Recording): Boolean = recording.id.isNotEmpty() && recording.program_id.isNotEmpty()

    /** A recording still being recorded. */
    fun isLive(recording: Recording): Boolean = isRecording(recording)

    /** How close to now (seconds) a position of an ongoing recording counts as live. */
    fun getLiveThreshold(): Long = LIVE_THRESHOLD_SECONDS

    /** What was recorded. */
    fun getTimeRange(recording: Recording): TimeRange = TimeRange(
        if (recording.recording_start_time > 0) recording.recording_start_time else recording.start_time,
        if (recording.recording_end_time > 0) recording.recording_end_time else recording.end_time)

    /** What the recording was asked to cover: the programme's air time. */
    fun getTimeWindow(recording: Recording): TimeRange = TimeRange(recording.start_time, recording.end_time)

    fun getSchedule(recording: Recording): Schedule = Schedule(recording.start_time, recording.end_time)

    companion object {
        const val LIVE_THRESHOLD_SECONDS = 30L

        @JvmField
        val INSTANCE = RecordingUtils()

        @JvmField
        val instance = INSTANCE

        private val storage get() = RecordingManager.recordingStorage

        /** The recording with the id, or the recording of the programme with the id. */
        fun getRecording(id: String?): Recording? {
            if (id.isNullOrEmpty()) return null
            return storage.getRecordingForProgram(id)
                ?: RecordingManager.getRecordingStore()?.recordingBox?.all?.firstOrNull { it.id == id }
        }

        /** The recordings of the programme or shared title with the id. */
        fun getRecordings(id: String?): List<Recording> {
            if (id.isNullOrEmpty()) return emptyList()
            val store = RecordingManager.getRecordingStore() ?: return listOfNotNull(storage.getRecordingForProgram(id))
            return store.recordingBox.all.filter { it.shared_ref_id == id || it.program_id == id }
        }

        fun getRecordingsForSeries(seriesId: String?): List<Recording> =
            if (seriesId.isNullOrEmpty()) emptyList() else storage.getRecordings(seriesId, emptyList())

        fun getSeriesRecording(seriesId: String?): SeriesRecording? =
            if (seriesId.isNullOrEmpty()) null else storage.getSeriesRecording(seriesId)

        fun getSeriesRecordingsForSeries(seriesId: String?): List<SeriesRecording> =
            if (seriesId.isNullOrEmpty()) emptyList() else storage.getSeriesRecordings(seriesId)

        /** The ids cut into lists of at most size, in order (one emission). */
        fun splitList(ids: List<String>, size: Int): Observable<List<List<String>>> =
            Observable.just(ids.chunked(size.coerceAtLeast(1)))

        /** Being recorded now. */
        fun isRecording(recording: Recording): Boolean {
            if ("recording".equals(recording.recording_status, ignoreCase = true)) return true
            val now = Clock.now()
            val range = INSTANCE.getTimeRange(recording)
            return !isCompleted(recording) && range.start in 1..now && now < range.end
        }

        /** Recorded to its end. */
        fun isCompleted(recording: Recording): Boolean =
            "recorded".equals(recording.recording_status, ignoreCase = true)
                    || "completed".equals(recording.recording_status, ignoreCase = true)

        /** Can be watched: recorded, or being recorded. */
        fun isPlayable(recording: Recording): Boolean = isCompleted(recording) || isRecording(recording)

        /** The programme can be recorded: the account has a quota and it is not recorded yet. */
        fun isRecordable(programId: String?): Boolean =
            !programId.isNullOrEmpty() && RecordingManager.quotaType != QuotaType.ZERO && getRecording(programId) == null

        /** The SKU a catch-up of the programme plays with: that of its channel. */
        fun getCatchupSkuId(program: ProgramData): String? {
            val channel = AppManager.models.getChannelStore().getChannel(program.channel_id) ?: return null
            return VendingManager.getInstance().selectSku(channel.skuItems)
        }
    }
}
