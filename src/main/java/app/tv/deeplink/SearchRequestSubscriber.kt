package app.tv.deeplink

import app.core.deeplink.DeeplinkSearchState
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ondemand.SearchRequest
import rx.functions.Func1

/**
 * Picks the content a voice search plays: the first result of a kind the request asked for, else the first result;
 * null when nothing was found. Records the outcome in [state].
 */
class SearchRequestSubscriber(private val request: SearchRequest,
                              private val state: DeeplinkSearchState) : Func1<List<ContentData>, ContentData?> {
    override fun call(results: List<ContentData>): ContentData? {
        val kinds = request.getRefTypes().map { it.toString().lowercase() }
        val selected = results.firstOrNull { it.refType?.lowercase() in kinds } ?: results.firstOrNull()
        state.resultCount = results.size
        state.selected = selected
        return selected
    }
}
