package app.content;

import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import rx.Observable;

/**
 * Pages through search results: counts the hits loaded so far and knows whether the server has
 * more for the query.
 */
public class SearchPresenter {

    public int loadedCount;
    public boolean hasMore = true;

    /** The hits of the result pages, in order. */
    @SuppressWarnings("unchecked")
    public Observable<SearchHitDetails> hitsOf(Observable<SearchDetailsResponse> pages) {
        return pages.concatMap(new SearchHitsMapper(this));
    }

    public void reset() {
        loadedCount = 0;
        hasMore = true;
    }
}
