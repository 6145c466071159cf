package app.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.client.core.common.feature.search.facets.Facet;
import app.di.AppComponent;
import app.recents.ChannelRouter;
import rx.Single;

/**
 * The feed of one series: the series as the guide knows it merged with the profile's recordings of
 * it (see {@link SeriesMerger}), and the facet rows to browse it by.
 */
public class SeriesFeedLoader {

    /** The facet rows of the series' earlier loads, kept for the life of the app. */
    public static class BrowseCache {
        private static final Map<String, List<Facet>> ROWS = new ConcurrentHashMap<>();
        private final String seriesId;

        BrowseCache(String seriesId) {
            this.seriesId = seriesId;
        }

        public List<Facet> getRows() {
            List<Facet> rows = ROWS.get(seriesId);
            return rows != null ? rows : new ArrayList<>();
        }

        void put(List<Facet> rows) {
            ROWS.put(seriesId, new ArrayList<>(rows));
        }
    }

    /** The facet rows found by the latest search. */
    public static class Discovery {
        public final List<Facet> rows = new ArrayList<>();
    }

    public final String seriesId;
    public final String region;
    /** The facet rows shown: the cached ones and the discovered ones, sorted. */
    public final List<Facet> rows = new ArrayList<>();
    public final BrowseCache browseCache;
    public final Discovery discovery = new Discovery();

    public SeriesFeedLoader(String seriesId, String region) {
        this.seriesId = seriesId;
        this.region = region;
        this.browseCache = new BrowseCache(seriesId);
    }

    /** The series and the recordings of it, merged. */
    @SuppressWarnings("unchecked")
    public Single<SeriesResult> load() {
        GuideAPI api = ((AppComponent.RestComponent) AppManager.dependencies).getGuideApi();
        Single<SeriesResult> guide = api.getSeriesDetailsVidless(seriesId)
                .map(SeriesLookupFallback::toResultList)
                .map(result -> new SeriesResult((List<ContentData>) result.items, discoverFacets(api)))
                .toSingle();
        Single<SeriesResult> recorded = Single.defer(() -> {
            List<Recording> recordings = RecordingUtils.instance.getRecordingsForSeries(seriesId);
            return RecordingManager.instance.toContentData(recordings).toList().toSingle()
                    .map(contents -> new SeriesResult(contents, new ArrayList<>()));
        });
        return Single.zip(guide, recorded, new SeriesMerger(this))
                .map(merged -> {
                    new ListRefresher(this).call();
                    browseCache.put(rows);
                    return (SeriesResult) merged;
                });
    }

    /** Searches the series' programs for its facet rows; the hits found are its other items. */
    private List<ContentData> discoverFacets(GuideAPI api) {
        Map<String, String> params = new HashMap<>();
        params.put("query", seriesId);
        params.put("type", "program");
        params.put("region", region != null ? region : "");
        SearchDetailsResponse response = api.searchDetails(params).toBlocking().firstOrDefault(null);
        discovery.rows.clear();
        List<ContentData> others = new ArrayList<>();
        if (response != null) {
            discovery.rows.addAll((List<Facet>) NavigatorMapper.INSTANCE.call(response));
            for (SearchHitDetails hit : response.hits) {
                others.add(ChannelRouter.fromSearchHit(hit));
            }
        }
        return others;
    }
}
