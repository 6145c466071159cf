/*
 * Keeps recording storage in step with the guide API and tracks the state of the last refresh.
 * refreshRecordings fetches all recordings for the account and profile, writes recordings and
 * series recordings into storage, publishes each series change, and stores the usage summary and
 * quota type. fetchRecording loads a single program's recording on demand and does not touch
 * storage.
 */
package recording.series

import com.symerex.client.rest.data.Recording
import recording.series.api.FirstRecordingSelector
import recording.series.api.GuideApiWrapper
import recording.series.storage.RecordingStorage
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

/**
 * Implementation of [RecordingRepository] that uses a [GuideApiWrapper] to refresh its data.
 */
class RecordingSyncRepository(
        private val api: GuideApiWrapper,
        private val storage: RecordingStorage
) : RecordingRepository {
    /**
     * A PublishSubject only delivers updates emitted after a subscriber attaches, so earlier
     * refresh results are not replayed.
     */
    private val seriesRecordingPublisher = PublishSubject.create<SeriesRecordingsUpdate>()
    /**
     * Moves from not_started to in_progress on subscribe, then to completed or error; it is
     * written from whichever thread runs the refresh.
     */
    private var status = "not_started"

    /**
     * Deferred, so the request and the account and profile ids are read again on each subscription
     * rather than once.
     */
    override fun refreshRecordings(): Completable = Single.defer {
        api.guideAPI.getListAllRecording(api.accountId(), api.profileId(), api.recordingFilter,
                null, null, null, null, null, null, false).toSingle()
    }.doOnSuccess { recordableRecordings ->
        val recordings = recordableRecordings.recordings
        val seriesRecordings = recordableRecordings.seriesRecordings
        recordings?.recording?.let {
            storage.updateRecordings(it)
        }
        seriesRecordings?.series_recording?.let { series ->
            val update = SeriesRecordingsUpdate(storage.getAllSeriesRecordings(), series)
            storage.updateSeriesRecordings(series)
            seriesRecordingPublisher.onNext(update)
        }
        // the account's quota comes with the lists (none: no recorder); the recording manager publishes its type
        recordableRecordings.usage_summary?.let { storage.setUsageSummary(it) }
        // Runs on every successful refresh, so a response without a usage summary passes null to
        // QuotaType.of.
        com.symerex.client.connect.core.recording.RecordingManager.quotaType =
                com.symerex.client.connect.core.recording.QuotaType.of(recordableRecordings.usage_summary?.quota_type)
        // Set only after all storage writes and the publish have finished.
        status = "completed"
    }
            .doOnSubscribe({ status = "in_progress" })
            .doOnError({ _ -> status = "error" })
            .toCompletable()

    /**
     * Deferred like the refresh; it queries with the "all" filter for this program id and reduces
     * the result through FirstRecordingSelector.
     */
    override fun fetchRecording(programId: String): Single<Recording> = Single.defer {
        api.guideAPI.getListSingleRecording(api.accountId(), api.profileId(), "all",
                null, null, programId, null, null, null, false)
                .toSingle()
                .map(FirstRecordingSelector)
    }

    override fun getSeriesRecordingUpdates(): Observable<SeriesRecordingsUpdate> = seriesRecordingPublisher

    override fun getStatus(): String = status

    override fun stop() {
    }

    override fun dispose() {
    }

}
