/*
 * Turns one search response into a stream of its hits and updates the presenter's running loaded
 * count and more-pages flag.
 */
package app.content;

import com.symerex.client.rest.data.SearchDetailsResponse;

import rx.Observable;
import rx.functions.Func1;

public final class SearchHitsMapper implements Func1 {
    public final SearchPresenter presenter;

    public SearchHitsMapper(SearchPresenter searchPresenter) {
        this.presenter = searchPresenter;
    }

    @Override // rx.functions.Func1
    public final Object call(Object o) {
        SearchPresenter searchPresenter = this.presenter;
        SearchDetailsResponse response = (SearchDetailsResponse) o;
        searchPresenter.loadedCount += response.hits.size();
        // More exist only when this page had hits and the total still exceeds what is loaded; for
        // example, total 50 and loaded 40 gives true, while an empty page always gives false.
        searchPresenter.hasMore = (response.hits.size() > 0) && (response.total > searchPresenter.loadedCount);
        return Observable.from(response.hits);
    }
}
