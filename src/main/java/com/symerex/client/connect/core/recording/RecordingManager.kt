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
import rx.Completable
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import com.symerex.client.rest.data.SeriesRecording
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants
import recording.series.AlertDialogs
import recording.series.CancelSeriesAlertAction
import recording.series.EpisodeRecordingState
import recording.series.RecordingItem
import recording.series.StopRecordingAlertAction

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

    /**
     * The Record key on [content]: a series card records its series; an episode of a series
     * that is recorded asks to cancel the series recording, a programme being recorded asks to
     * stop the recording, and a programme that can be recorded is recorded. [item] hears how a
     * request went.
     */
    @JvmStatic
    fun onRecordKey(content: ContentData, item: RecordingItem?) {
        // without a recording quota there is no recorder to ask
        if (quotaType == QuotaType.ZERO) {
            return
        }
        val seriesId = seriesIdOf(content)
        val seriesRecording = RecordingUtils.getSeriesRecording(seriesId)
        if (content.type == ContentData.Type.SERIES) {
            if (seriesRecording != null) cancelSeriesRecording(seriesRecording, item) else record(content, true, item)
            return
        }
        if (content.programId == null && content.recording == null) {
            return
        }
        val state = EpisodeRecordingState(content, this)
        when {
            seriesRecording != null && state.recording != null -> cancelSeriesRecording(seriesRecording, item)
            state.isActivelyRecording() -> stopRecording(state.recording!!, item)
            RecordingUtils.isRecordable(content.programId) -> record(content, false, item)
        }
    }

    /** Records the programme of [content], or with [series] its series (on the programme's channel). */
    @JvmStatic
    fun record(content: ContentData, series: Boolean, item: RecordingItem?): Subscription {
        val request: Completable = if (series) {
            api.guideApi.addSeriesRecording(api.accountId(), api.profileId(), seriesIdOf(content), content.program?.channel_id)
                    .doOnNext { recordingStorage.addSeriesRecording(it) }
                    .toCompletable()
                    // the recorder schedules the episodes: they come with the next refresh
                    .andThen(repository.refreshRecordings())
        } else {
            api.guideApi.addRecording(api.accountId(), api.profileId(), content.programId)
                    .doOnNext { recordingStorage.addRecording(it) }
                    .toCompletable()
        }
        return answer(request, "record ${content.programId ?: seriesIdOf(content)}", item)
    }

    /** Asks to stop [recording]; on yes, the recorder stops it and it leaves the device's store. */
    @JvmStatic
    fun stopRecording(recording: Recording, item: RecordingItem?) {
        StopRecordingAlertAction(AlertDialogs(), RecordingOf(recording)).call(Action0 {
            answer(api.guideApi.deleteRecording(api.accountId(), api.profileId(), recording.id)
                    .doOnCompleted { recordingStorage.deleteRecording(recording) }, "stop ${recording.id}", item)
        })
    }

    /** Asks to cancel [seriesRecording]; on yes, the recorder drops it and the recordings are refreshed. */
    @JvmStatic
    fun cancelSeriesRecording(seriesRecording: SeriesRecording, item: RecordingItem?) {
        CancelSeriesAlertAction.call(Action0 {
            answer(api.guideApi.deleteSeriesRecording(api.accountId(), api.profileId(), seriesRecording.id)
                    .doOnCompleted { recordingStorage.removeSeriesRecording(seriesRecording.series_id) }
                    .andThen(repository.refreshRecordings()), "cancel ${seriesRecording.id}", item)
        })
    }

    private fun seriesIdOf(content: ContentData): String = when {
        content.type == ContentData.Type.SERIES -> content.id
        !content.seriesId.isNullOrEmpty() -> content.seriesId
        else -> content.program?.series_id ?: content.recording?.series_id ?: ""
    }

    private fun answer(request: Completable, what: String, item: RecordingItem?): Subscription =
            request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ item?.onResult(true, 0) }) { error ->
                        Logger2.getInstance().log("RecordingManager", EventConstants.LogLevel.ERROR, "Could not {}: {}", what, error)
                        item?.onResult(false, (error as? retrofit2.HttpException)?.code() ?: -1)
                    }

    /** A recording as the alerts about it name it. */
    private class RecordingOf(private val recording: Recording) : RecordingItem {
        override fun getRecording(): Recording = recording
    }
}
