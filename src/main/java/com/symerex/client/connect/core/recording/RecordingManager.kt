package com.symerex.client.connect.core.recording

import app.mobile.platform.core.connect.recording.RecordingInitializer
import app.recents.ChannelRouter
import app.recording.paging.ContentPager
import app.recording.store.RecordingStore
import app.time.Clock
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.Recording_
import io.objectbox.query.QueryBuilder
import recording.series.QuotaEvent
import recording.series.RecordingRepository
import recording.series.UninitializedRecordingStorage
import recording.series.api.GuideApiWrapper
import recording.series.storage.RecordingStorage
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The profile's network recordings: where they are stored on the device, the repository that
 * syncs them with the recorder, the guide API the recording code uses, and the account's
 * recording quota. The login's InitializeRecordingManager task sets it up.
 */
object RecordingManager {

    /** The same object, under the name Java readers use. */
    @JvmField
    val instance: RecordingManager = this

    lateinit var api: GuideApiWrapper
    lateinit var repository: RecordingRepository

    /** The recordings on the device; reports misuse until the login sets the real storage. */
    @JvmStatic
    var recordingStorage: RecordingStorage = UninitializedRecordingStorage()

    /** Whether the recording data of the profile has been set up. */
    @JvmStatic
    var isSeriesLoaded: Boolean = false

    /** Whether the recordings come from the v5.3 recording endpoints. */
    @JvmStatic
    var useRecordingEndpointV53: Boolean = false

    /** Whether recordings are matched to shared titles through the local index. */
    @JvmField
    var sharedIndexEnabled: Boolean = false

    /** The recordings as last loaded. */
    @JvmStatic
    var recordingsState: RecordingsState? = null

    @JvmStatic
    var recordingInitializer: RecordingInitializer? = null

    private val quotaEvents: BehaviorSubject<QuotaEvent> = BehaviorSubject.create()

    /** The account's recording quota; setting it publishes a [QuotaEvent]. */
    @JvmStatic
    var quotaType: QuotaType = QuotaType.ZERO
        set(value) {
            val previous = field
            field = value
            quotaEvents.onNext(QuotaEvent(previous, value, previous != QuotaType.ZERO && value == QuotaType.ZERO))
        }

    /** The recordings a profile had when it was last loaded. */
    class RecordingsState(@JvmField val recordings: List<Recording>)

    /** Emits each quota change (the last one first). */
    fun getQuotaObservable(): Observable<QuotaEvent> = quotaEvents.asObservable()

    fun quotaChanges(): Observable<QuotaEvent> = getQuotaObservable()

    /** The device store of the recordings, when the storage is one. */
    fun getRecordingStore(): RecordingStore? = recordingStorage as? RecordingStore

    /** The recordings kept on the device from the last sync. */
    fun loadCachedRecordings(): List<Recording> =
        getRecordingStore()?.recordingBox?.all ?: emptyList()

    fun createRecordingsState(recordings: List<Recording>): RecordingsState = RecordingsState(recordings)

    /** The recording with the id, or of the programme with the id; null when none. */
    fun findRecording(id: String?): Recording? = RecordingUtils.getRecording(id)

    /** The recordings of the category ("tv", "movies") that have started, newest first, limit per page. */
    fun queryByCategory(category: String, limit: Long): ContentPager<Recording> {
        val store = getRecordingStore() ?: throw IllegalStateException("RecordingStorage not initialized.")
        RecordingStore.queryCount += 1L
        val query = store.recordingBox.query()
            .containsElement(Recording_.category, category, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .less(Recording_.recording_start_time, Clock.now())
            .order(Recording_.recording_start_time, QueryBuilder.DESCENDING)
            .build()
        return RecordingStore.QueryPager(query, limit)
    }

    /** The recordings as content items, in order. */
    fun toContentData(recordings: List<Recording>?): Observable<ContentData> =
        Observable.from(recordings ?: emptyList()).map { ChannelRouter.fromIndividualRecording(it) }
}
