package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import app.client.core.common.feature.search.SearchQuery;
import app.client.core.common.feature.search.facets.Facet;
import app.common.CollectionUtils;
import app.recents.ChannelRouter;
import rx.Single;

/**
 * The programs and on-demand episodes of one series in one region: the search for them (one season
 * or all), and the facet rows found for the series.
 */
public class ProgramRegionRequest {

    public final String seriesId;
    public final String region;
    /** The facet rows of the series, recent ones first (see {@link ResultMerger}). */
    public final List<Facet> facets = new ArrayList<>();

    public ProgramRegionRequest(String seriesId, String region) {
        this.seriesId = seriesId;
        this.region = region;
    }

    /** The search for the series' programs in the season (all seasons when empty), in the region. */
    public SearchQuery buildQuery(String seasonNumber, String region) {
        SearchRequest request = new SearchRequest();
        request.addParam("series_id", seriesId);
        if (CollectionUtils.hasText(seasonNumber)) {
            request.addParam("season_number", seasonNumber);
        }
        request.setRegion(region);
        return new SearchQuery(request, "series " + seriesId + " season " + seasonNumber);
    }

    /** Runs the search and waits for its results; call it off the main thread. */
    @SuppressWarnings("unchecked")
    public List<ContentData> fetchFacets(SearchQuery query) {
        ContentDataSource source = ChannelRouter.getDataSource(ContentDataSource.Type.FULL_SEARCH_QUERY);
        return (List<ContentData>) source.fetch(query.request).toList().toBlocking().single();
    }

    /** Merges the discovered and the recent facet rows into {@link #facets}. */
    @SuppressWarnings("unchecked")
    public Single<List<Facet>> mergeFacets(Single<List<Facet>> discoveries, Single<List<Facet>> recents) {
        return Single.zip(discoveries, recents, new ResultMerger(this));
    }
}
