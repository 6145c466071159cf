package recording.series

import com.symerex.client.rest.data.Recording
import rx.Completable
import rx.Observable
import rx.Single

/** The user's recordings on the network recorder, kept in step with the device's storage. */
interface RecordingRepository {
    /** Fetches all recordings and series recordings and stores them. */
    fun refreshRecordings(): Completable

    /** The recording of the programme [programId]. */
    fun fetchRecording(programId: String): Single<Recording>

    /** Emits the series recordings before and after each refresh. */
    fun getSeriesRecordingUpdates(): Observable<SeriesRecordingsUpdate>

    /** Emits the recordings whenever a refresh changed them (the series recordings update). */
    fun observeRecordings(): Observable<out Any> = getSeriesRecordingUpdates()

    /** "not_started", "in_progress", "completed" or "error". */
    fun getStatus(): String

    /** Stops any refresh in progress. */
    fun stop()

    /** Releases the repository. */
    fun dispose()
}
