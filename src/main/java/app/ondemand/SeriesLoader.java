package app.ondemand;

import app.recents.ChannelRouter;
import app.di.AppComponent.RestComponent;
import app.recents.guide.GuideRepository;
import app.client.core.common.feature.settings.GuideSettings;
import app.time.Clock;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Series loader that either loads episodes/seasons when given a series or
 * loads the series then episodes/seasons.
 */
public class SeriesLoader {
    public static final String TAG = "d2";
    public ContentData series;
    public final String seriesId;
    public final String region;

    /**
     * Creates a loader for the episodes while the series data
     * has already been fetched from elsewhere.
     *
     * @param series The series content.
     * @param region The region filter that content lookup should use.
     */
    public SeriesLoader(final ContentData series, final String region) {
        // A null series throws NullPointerException here; any non-series type is rejected, so
        // seriesId from this constructor always names a series.
        if (ContentData.Type.SERIES != series.type) {
            throw new IllegalArgumentException("Must be initialized "
                    + "with a valid series!");
        }

        this.series = series;
        this.seriesId = series.id;
        this.region = region;
    }

    /**
     * Creates a loader that will first fetch the series
     * and then load the episodes/seasons.
     *
     * @param seriesId The ID of the series to load,
     * @param region The region filter that content lookup should use.
     */
    public SeriesLoader(final String seriesId, final String region) {
        // The series field stays null with this constructor; only seriesId and region are set.
        this.seriesId = seriesId;
        this.region = region;
    }

    /**
     * Creates a loader for the series using the user's sorted region.
     *
     * @param seriesId The ID of the series to load.
     */
    public SeriesLoader(final String seriesId) {
        // The region is read once, at construction, so a later change of the user's region does
        // not affect this loader.
        final String sortedUserRegion =
                ((RestComponent) AppManager.dependencies).getRegionSettings().getSortedUserRegion();
        this.seriesId = seriesId;
        this.region = sortedUserRegion;
    }

    /**
     * Loads the series using the given id.
     *
     * @param seriesId The ID of the series to load.
     * @return A single for the series.
     */
    public static Single<ContentData> loadSeries(final String seriesId) {
        final GuideRepository instance =
                ((RestComponent) AppManager.dependencies).getEventSource();
        return loadSeriesFrom(seriesId, instance);
    }

    /**
     * Fails with IllegalStateException from FirstSeriesSelector when no series is found for the
     * id, rather than emitting null.
     */
    public static Single<ContentData> loadSeriesFrom(
            final String seriesId, final GuideRepository instance) {
        return instance
                    .loadSeries(seriesId)
                    .flatMap(new SeriesLookupFallback(instance, seriesId))
                    .map(new FirstSeriesSelector(seriesId))
                    .toSingle();
    }

    /**
     * A single of the series.
     *
     * @return The single.
     */
    public Single<ContentData> loadSeriesOnce() {
        // Feed results are sorted newest first, then a shared reference with no children is
        // replaced by its fetched details.
        return new SeriesFeedLoader(seriesId, region)
                   .load()
                   .flatMap(SortedSeriesMapper.INSTANCE)
                   .flatMap(SharedRefResolver.INSTANCE);
    }

    /**
     * Fetches the on demand and recorded episodes of the series.
     *
     * @return A single for the first unwatched episode, or the first episode.
     */
    public Single<ContentData> loadEpisodes() {
        final long lookBackTime = Clock.roundDown(Clock.now(), 5);
        final long timeSlice = GuideSettings.getInstance().timeSlice;
        final ContentDataSource<?> seriesSource =
                ChannelRouter.getDataSource(ContentDataSource.Type.EPISODE);
        final SearchRequest request = (SearchRequest) seriesSource.newRequest();
        request.paged = false;
        request.addParam(
                    "series_id",
                    this.seriesId);
        // start_time is the rounded now minus one guide time slice, e.g. a rounded now of 10,000
        // and a slice of 3,600 give 6,400.
        request.addParam(
                "start_time",
                Long.toString(lookBackTime - timeSlice));
        request.setRegion(
                region);
        request.addParam(
                "timeslice",
                Long.toString(timeSlice));
        // merge the on demand and recorded episodes, then pick the episode to show
        final Observable merged = Observable.merge(
                seriesSource.fetch(request)
                            .onErrorResumeNext(EmptyOnError.INSTANCE),
                RecordingManager.instance.toContentData(
                        RecordingUtils.instance.getSeriesRecordings(
                                this.seriesId))
                                  .subscribeOn(Schedulers.io()))
                   .toList();
        // An empty merged list fails with IllegalStateException; otherwise the first unwatched
        // episode is returned, or else the first episode.
        return merged
                   .single()
                   .toSingle()
                   .map(new FirstUnwatchedEpisode(seriesId));
    }
}
