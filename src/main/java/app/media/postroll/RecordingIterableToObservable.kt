/*
 * Flattens the collected list of season recordings into an observable that emits each recording in
 * order, for the fallback search.
 */
package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable
import rx.functions.Func1

internal object RecordingIterableToObservable : Func1<List<ContentData>, Observable<ContentData>> {
    override fun call(list: List<ContentData>): Observable<ContentData> {
        return Observable.from(list)
    }
}
