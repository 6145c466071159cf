/*
 * Deferred call that builds the series search through the owning ProgramRegionRequest, limits it
 * by start time and reference type, applies the parental filter timezone, then fetches the facets
 * and wraps them in a Single.
 */
package app.ondemand;

import app.content.loader.ParentalFilterCache;
import app.client.core.common.feature.search.SearchQuery;
import app.time.Clock;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds the recent search for a series and region, limited to VOD and
 * program results that start within the last week.
 */
public final class RecentSearchCall implements Callable {

    public final ProgramRegionRequest service;
    public final String seriesId;
    public final String region;

    public RecentSearchCall(final ProgramRegionRequest service,
                            final String seriesId,
                            final String region) {
        this.service = service;
        this.seriesId = seriesId;
        this.region = region;
    }

    @Override
    public final Object call() {
        final SearchQuery search = this.service.buildQuery(this.seriesId, this.region);

        // one week in seconds
        final long until = Clock.roundedNow(5) - 604800L;

        // The cast assumes the service's query carries a SearchRequest.
        final SearchRequest request = (SearchRequest) search.request;
        // until is 604800 seconds, 7 × 24 × 3600, before the rounded current time, sent as a
        // decimal string.
        request.addParam("start_time",
                String.valueOf(until));
        request.addRefType(SearchRequest.RefType.VOD);
        request.addRefType(SearchRequest.RefType.PROGRAM);
        ParentalFilterCache
                .applyTimezone(request);

        // The fetch runs inside call(), so the returned Single only re-emits a list that has
        // already been fetched.
        final List complete = this.service.fetchFacets(search);
        return rx.Single.just(complete);
    }
}
