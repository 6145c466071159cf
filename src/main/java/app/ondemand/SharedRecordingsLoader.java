/*
 * Deferred Completable that collects the distinct non-blank shared ref ids from a copy of the
 * recordings, fetches them 50 per batch, and flattens each batch into content. Each item passes
 * through SharedRefSeasonGrouper, then SharedRefListCollector receives the whole list.
 */
package app.ondemand;

import app.common.CollectionUtils;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Loads the content of the distinct shared references of the given recordings, in batches,
 * and groups it by season.
 */
public final class SharedRecordingsLoader implements rx.functions.Func0 {
    public final SeriesEpisodeLoader loader;
    public final List recordings;

    public SharedRecordingsLoader(final SeriesEpisodeLoader loader,
                                  final List recordings) {
        this.loader = loader;
        this.recordings = recordings;
    }

    @Override
    public final Object call() {
        // Each call works on its own copy of the recordings list.
        final ArrayList input = new ArrayList<>(this.recordings);

        final Observable definitive;
        if (CollectionUtils.isEmpty(input)) {
            definitive = Observable.empty();
        } else {
            // Ids keep first-seen order; recordings with refs a, b, a and a blank one give [a, b].
            final ArrayList<String> sharedRefs = new ArrayList<>();
            for (final Recording rec : (ArrayList<Recording>) input) {
                if (CollectionUtils.hasText(rec.shared_ref_id)
                        && !sharedRefs.contains(rec.shared_ref_id)) {
                    sharedRefs.add(rec.shared_ref_id);
                }
            }
            // With no recordings, or none that has a shared ref, the stream is empty, but toList
            // still passes an empty list to the collector.
            definitive = CollectionUtils.isEmpty(sharedRefs)
                    ? Observable.empty()
                    : RecordingUtils.instance.fetchSharedRefs(
                              sharedRefs, 50)
                              .concatMapIterable(SharedRefBatchFlattener.INSTANCE)
                              .flatMap(SharedRefContentMapper.INSTANCE);
        }
        // toCompletable discards the collector's result and completes after the collector has run.
        return definitive
                .doOnNext(new SharedRefSeasonGrouper(this.loader))
                .toList()
                .map(new SharedRefListCollector(this.loader))
                .toCompletable();
    }
}
