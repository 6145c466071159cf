/*
 * Builds a related-titles search on a content item's first category. The search is limited to VOD
 * or program refs to match the item and runs through the full-search data source. The item itself
 * is dropped from the results, and at most MAX_RELATED of the rest are collected into one list.
 */
package app.client.connect.platform.core.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.recents.ChannelRouter;

import java.util.List;

import rx.Observable;

/**
 * Loads the sections of a details screen: titles related to the content, from the same genre.
 */
public class DetailsLoader {
    public static final int MAX_RELATED = 20;

    public Observable<List<ContentData>> loadSections(ContentData content) {
        // Without a category there is nothing to search, so an empty list is emitted at once.
        if (content == null || content.getCategories() == null || content.getCategories().isEmpty()) {
            return Observable.just(java.util.Collections.<ContentData>emptyList());
        }
        SearchRequest request = new SearchRequest();
        request.setParam("source", "related");
        request.setParam("category", content.getCategories().get(0));
        if (content.isVod()) {
            request.addRefType(SearchRequest.RefType.VOD);
        } else {
            request.addRefType(SearchRequest.RefType.PROGRAM);
        }
        String ownId = content.id;
        // Filtering comes before take, so the item's own entry does not use up one of the 20
        // slots. toList emits when the source completes or after the 20th item.
        return ChannelRouter.getDataSource(ContentDataSource.Type.FULL_SEARCH_QUERY)
                .load(request)
                .filter(item -> ownId == null || !ownId.equals(item.id))
                .take(MAX_RELATED)
                .toList();
    }
}
