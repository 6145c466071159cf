/*
 * Flattens a search response into a stream that emits each hit separately, in the order of the
 * response's hits list.
 */
package recording.series

import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import rx.Observable
import rx.functions.Func1

object SearchHitsExtractor : Func1<SearchDetailsResponse, Observable<SearchHitDetails>> {

    override fun call(response: SearchDetailsResponse): Observable<SearchHitDetails> {
        return Observable.from(response.hits)
    }
}
