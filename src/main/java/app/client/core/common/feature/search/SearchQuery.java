package app.client.core.common.feature.search;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * A search to run: the request with its parameters, and what it looks for.
 */
public class SearchQuery {

    public final SearchRequest request;
    public final String description;

    public SearchQuery(SearchRequest request, String description) {
        this.request = request;
        this.description = description;
    }
}
