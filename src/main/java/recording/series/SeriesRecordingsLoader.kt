/*
 * Builds an observable that loads content data for every recording of the source series,
 * requesting program ids in groups of at most 50 and emitting lists of content.
 */
package recording.series

import app.util.isEmptyOrNull
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.MobiErrorException
import rx.Observable
import rx.functions.Func0
import rx.schedulers.Schedulers

/**
 * Loads the content of the recordings belonging to a particular series. Does not notify any
 * listeners.
 */
class SeriesRecordingsLoader(
        private val source: SeriesRecordingsSource
) : Func0<Observable<List<ContentData>>> {

    override fun call(): Observable<List<ContentData>> {
        val programIds = RecordingUtils.getRecordingsForSeries(source.seriesId)
                .map { it.program_id }

        // A null or empty id list completes without emitting anything and without making a
        // request.
        return if (programIds.isEmptyOrNull()) {
            Observable.empty()
        } else {
            // concatMapIterable keeps the chunk order, but flatMap can interleave the results of
            // ContentDataMapper. HTTP errors are translated by MobiErrorException, and the whole
            // chain subscribes on the io scheduler.
            RecordingUtils
                    .splitList(programIds, 50)
                    .concatMapIterable(ProgramIdChunkMapper)
                    .flatMap(ContentDataMapper)
                    .map(ContentDataListMapper)
                    .onErrorResumeNext(MobiErrorException
                            .translateHttpExceptionObservable(ContentData::class.java))
                    .subscribeOn(Schedulers.io())
        }
    }

}
