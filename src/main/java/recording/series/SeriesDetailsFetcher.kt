package recording.series

import app.recents.wrap
import app.util.csv
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.SeriesResponse
import rx.Observable
import rx.functions.Func1

// Takes a list of series ids and loads the series details for them.
object SeriesDetailsFetcher : Func1<List<String>, Observable<SeriesResponse>> {
    override fun call(seriesIds: List<String>): Observable<SeriesResponse> {
        // The api is read on each call, not when the object is created.
        val api = RecordingManager.api
        val query = api.guideAPI
                .getSeriesDetailsVidless(seriesIds.csv()).toSingle()
        return query.toObservable().wrap()
    }
}
