package app.client.tv.main.ui.recordings;

import android.os.Bundle;

import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.browse.all.BrowseBaseFragment;
import app.core.filters.FilterItem;
import app.sources.ContentSourceHolder;
import app.sources.resolver.ContentSourceResolver;

/**
 * A "see more" grid of one section: all of its items, paged in as the user scrolls. The section
 * is found by its key and query; the rating and genre picked in the filter row go with the request.
 */
public abstract class BaseSectionGridFragment extends BrowseBaseFragment {

    /** The section's key, e.g. "recently_recorded_movies". */
    public abstract String sectionKey();

    /** The section's query; by default the app section of the key. */
    public String sectionQuery() {
        return "app:" + sectionKey();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        filtersEnabled = filtersEnabled || !filterManager.getFilterList().isEmpty();
        super.onCreate(savedInstanceState);
    }

    @Override
    public ContentSourceHolder createDataSource() {
        ContentSourceHolder holder = new ContentSourceResolver().resolve(sectionKey(), sectionQuery());
        if (holder != null && holder.spec instanceof SearchRequest) {
            SearchRequest request = (SearchRequest) holder.spec;
            FilterItem rating = filterManager.selectedRating;
            FilterItem genre = filterManager.selectedGenre;
            if (rating != null && rating.value != null) {
                request.setParam("rating", rating.value);
            }
            if (genre != null && genre.value != null) {
                request.setParam("genre", genre.value);
            }
        }
        return holder;
    }

    @Override
    public ContentInfo.ReferrerCategoryType getReferrerCategory() {
        return ContentInfo.ReferrerCategoryType.IN_APP;
    }
}
