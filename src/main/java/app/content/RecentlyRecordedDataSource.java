/*
 * Supplies the recently recorded content row by building paged queries over stored recordings.
 * queryRecordings reads the local ObjectBox store for recordings that started before now. The TV
 * and movie variants delegate to the recording manager by category. getContent creates one pager
 * on first use and reuses it afterwards. That pager keeps only the first recording per series and
 * is wrapped in a caching pager. getContent then turns a page request into a stream and flat-maps
 * it through ContentDataMapper.
 */
package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.Recording_;

import app.recording.paging.CachingPager;
import app.recording.paging.ContentPager;
import app.recording.paging.PagerBase;
import app.recording.store.RecordingStore;
import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import kotlin.jvm.internal.Intrinsics;
import app.time.Clock;

import java.util.HashSet;
import java.util.Objects;

import rx.Observable;

public class RecentlyRecordedDataSource extends ContentSource {

    public class SeriesDedupingPager extends PagerBase {
        /**
         * Kept for the pager's whole life and never cleared here, so a series seen on one page is
         * rejected on later pages too. HashSet.add returns false for an id already present, which
         * is what makes the check return false for repeats.
         */
        public HashSet<String> seenSeriesIds = new HashSet<>();

        public SeriesDedupingPager(int maxItems) {
            // Over-fetches from the TV category: a maxItems of 10 queries 20 recordings, while
            // maxItems is still passed on as the pager's own cap.
            super(RecordingManager.INSTANCE.queryByCategory("tv", maxItems * 2), maxItems);
        }

        // Accepts only the first recording seen for each series
        @Override
        public boolean isFirstOfSeries(Object item) {
            Recording recording = (Recording) item;
            return seenSeriesIds.add(recording.series_id);
        }
    }

    public RecentlyRecordedDataSource() {
        super(ContentDataSource.Type.RECENTLY_RECORDED);
    }

    @Override
    public ContentPager<Recording> queryRecordings() {
        RecordingManager recordingManager = RecordingManager.INSTANCE;
        long maxItems = limit;
        RecordingStore store = recordingManager.getRecordingStore();
        Objects.requireNonNull(store);
        // Bumps the store's static query counter before each query is built.
        RecordingStore.queryCount += 1L;
        QueryBuilder<Recording> builder = store.recordingBox.query();
        Property<Recording> startTime = Recording_.recording_start_time;
        // Keeps only recordings whose start time is before the current clock reading.
        builder.less(startTime, Clock.now());
        // Flag 1 is ObjectBox's DESCENDING order, so the newest start times come first.
        builder.order(startTime, 1);
        Query<Recording> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "query");
        return new RecordingStore.QueryPager(query, maxItems);
    }

    @Override
    public ContentPager<Recording> queryTvRecordings() {
        // TV asks for double the limit, the same factor SeriesDedupingPager uses, while movies use
        // the plain limit.
        return RecordingManager.INSTANCE.queryByCategory("tv", limit * 2);
    }

    @Override
    public ContentPager<Recording> queryMovieRecordings() {
        return RecordingManager.INSTANCE.queryByCategory("movies", limit);
    }

    @Override
    public Observable<ContentData> getContent() {
        // The pager is built once and then reused, so later calls continue from its state rather
        // than starting a new query.
        if (pager == null) {
            pager = new CachingPager<>(new SeriesDedupingPager(limit), limit);
        }

        // fromCallable defers PageRequest until subscription, and each result it yields is
        // expanded by ContentDataMapper.
        return Observable.fromCallable(new PageRequest(this))
                .flatMap(new ContentDataMapper(this));
    }
}
