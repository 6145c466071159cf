/*
 * Rx mapping step that collects every page of a search. Each fetched page gets the hits gathered
 * so far inserted at its front. When the total has not been reached, the next page is requested
 * through SearchUtils.searchNextPage, with an offset equal to the number of hits collected. Once
 * the hit count equals the reported total, the merged response is emitted as a single-value
 * observable.
 */
package app.content.loader;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.Map;

import rx.Scheduler;
import rx.internal.util.ScalarSynchronousObservable;

public final class SearchPageLoader implements rx.functions.Func1 {
    public final GuideAPI api;
    public final boolean append;
    public final Scheduler callback;
    public final SearchDetailsResponse initialResponse;
    public final Map params;
    public final String query;

    public SearchPageLoader(SearchDetailsResponse searchDetailsResponse, Map map, GuideAPI guideAPI, Scheduler scheduler, boolean append, String query) {
        this.initialResponse = searchDetailsResponse;
        this.params = map;
        this.api = guideAPI;
        this.callback = scheduler;
        this.append = append;
        this.query = query;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        SearchDetailsResponse searchDetailsResponse = this.initialResponse;
        Map map = this.params;
        GuideAPI guideAPI = this.api;
        Scheduler scheduler = this.callback;
        boolean append = this.append;
        String query = this.query;
        SearchDetailsResponse searchDetailsResponse2 = (SearchDetailsResponse) obj;
        if (searchDetailsResponse != null) {
            // Inserting at index 0 puts earlier pages first, so hits stay in server order.
            searchDetailsResponse2.hits.addAll(0, searchDetailsResponse.hits);
        }
        // For example, with a total of 45 and two pages of 20, the hit count is 40. That is not
        // 45, so another page is requested at offset "40".
        if (searchDetailsResponse2.total == searchDetailsResponse2.hits.size()) {
            return ScalarSynchronousObservable.create(searchDetailsResponse2);
        }
        // The shared params map is changed in place, so the offset carries into every later page
        // request that uses it.
        map.put("offset", Integer.toString(searchDetailsResponse2.hits.size()));
        return SearchUtils.searchNextPage(guideAPI, map, searchDetailsResponse2, scheduler, append, query);
    }
}
