/*
 * Emits each inventory of a series response as a separate item, in a loosely typed Observable<*>.
 */
package recording.series

import com.symerex.client.rest.data.SeriesResponse
import rx.Observable
import rx.functions.Func1

object SeriesInventoriesExtractor : Func1<SeriesResponse, Observable<*>> {

    override fun call(seriesResponse: SeriesResponse): Observable<*> {
        return Observable.from(seriesResponse.inventories)
    }
}
