/*
 * Replaces an empty guide-repository result with a request for the series details to the guide
 * service, and passes a result with items on unchanged, so it fits a flatMap over repository
 * lookups. toResultList turns each inventory of the details response into one content item, and
 * SeriesFeedLoader reuses it too.
 */
package app.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesResponse;

import java.util.ArrayList;
import java.util.List;

import app.content.response.ResultList;
import app.di.AppComponent;
import app.recents.ChannelRouter;
import app.recents.guide.GuideRepository;
import rx.Observable;
import rx.functions.Func1;

/**
 * When the guide repository finds no series for the id, asks the guide service for the series'
 * details instead; a result with items passes through.
 */
public final class SeriesLookupFallback implements Func1<ResultList, Observable<ResultList>> {

    public final GuideRepository repository;
    public final String seriesId;

    public SeriesLookupFallback(GuideRepository repository, String seriesId) {
        this.repository = repository;
        this.seriesId = seriesId;
    }

    @Override
    public Observable<ResultList> call(ResultList result) {
        // A null result, null items or an empty item list all count as not found and lead to the
        // remote lookup; a result with one item is emitted as it is.
        if (result != null && result.items != null && !result.items.isEmpty()) {
            return Observable.just(result);
        }
        return ((AppComponent.RestComponent) AppManager.dependencies).getGuideApi()
                .getSeriesDetailsVidless(seriesId)
                .map(SeriesLookupFallback::toResultList);
    }

    /**
     * Package-private so SeriesFeedLoader can map its own details response the same way; items
     * keep the order of the response's inventories.
     */
    static ResultList toResultList(SeriesResponse response) {
        List<ContentData> items = new ArrayList<>();
        for (SeriesData data : response.inventories) {
            items.add(ChannelRouter.fromSeries(data));
        }
        return new ResultList<>(items, false);
    }
}
