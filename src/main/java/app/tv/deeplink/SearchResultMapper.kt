package app.tv.deeplink

import app.recents.ChannelRouter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.SearchDetailsResponse
import rx.Observable
import rx.functions.Func1

/** Turns a page of search hits into the list of the contents they found, in the order of the hits. */
class SearchResultMapper private constructor() : Func1<SearchDetailsResponse?, Observable<List<ContentData>>> {
    override fun call(response: SearchDetailsResponse?): Observable<List<ContentData>> =
            Observable.just(response?.hits?.mapNotNull { ChannelRouter.fromSearchHit(it) } ?: emptyList())

    companion object {
        @JvmField
        val INSTANCE = SearchResultMapper()
    }
}
