/*
 * Builds a series search query and sends it through the plain guide API. From the hits it keeps
 * only those whose series id equals the requested one, and turns each into content with
 * ChannelRouter. The second constructor uses one API for both API fields and leaves the auth
 * controller null.
 */
package app.recents.guide;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.content.response.ResultList;
import app.recents.ChannelRouter;
import rx.Observable;

/**
 * Guide lookups that go through the search service: the series of an id.
 */
public class GuideRepository {
    public final GuideAPI guideApi;
    public final GuideAPI secureGuideApi;
    public final AuthController authController;

    public GuideRepository(GuideAPI guideApi, GuideAPI secureGuideApi, AuthController authController) {
        this.guideApi = guideApi;
        this.secureGuideApi = secureGuideApi;
        this.authController = authController;
    }

    public GuideRepository(GuideAPI guideApi) {
        this(guideApi, guideApi, null);
    }

    /** The series with the id, as a one-page result (empty when the search finds none). */
    public Observable<ResultList> loadSeries(String seriesId) {
        // An insertion-ordered map keeps the query parameters in the order they are put: type
        // first, then series_id.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "series");
        params.put("series_id", seriesId);
        return guideApi.searchDetails(params).map(response -> {
            List<ContentData> items = new ArrayList<>();
            for (SearchHitDetails hit : response.hits) {
                // The search can return other series, so the id must match exactly: asking for
                // "s1" drops a hit for "s10". Hits without a series are skipped.
                if (hit.result.series != null && seriesId.equals(hit.result.series.id)) {
                    items.add(ChannelRouter.fromSeries(hit.result.series));
                }
            }
            // With no matches, an empty list is emitted rather than an error.
            return new ResultList<>(items, false);
        });
    }
}
