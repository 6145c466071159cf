package recording.series

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import rx.Observable

/**
 * What the profile records of one series: the programs of its recordings, and the series'
 * upcoming programs that could still be scheduled.
 */
class SeriesRecordingsSource(val seriesId: String) {

    /** The recorded programs, a chunk at a time (see [SeriesRecordingsLoader]). */
    fun loadRecordings(): Observable<List<ContentData>> = Observable.defer(SeriesRecordingsLoader(this))

    /** The series' programs starting from a few minutes from now; none when the search fails. */
    fun loadUpcomingPrograms(): Observable<ProgramData> {
        val params = mapOf("query" to seriesId, "type" to "program")
        return AppManager.dependencies.getGuideApi().searchDetails(params)
            .concatMap(SearchHitsExtractor)
            .filter(UpcomingProgramFilter)
            .map(SearchHitProgramExtractor)
            .onErrorResumeNext(ScheduledProgramErrorHandler)
    }

    companion object {
        const val TAG = "SeriesRecordingsSource"
    }
}
