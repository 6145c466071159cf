/*
 * Deferred Completable that converts only the recordings that have a shared ref id, files each
 * converted item by season through SeasonGrouper, then hands the complete list to
 * EpisodeListCollector.
 */
package app.ondemand;

import app.common.CollectionUtils;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the content of the recordings that are part of a shared reference and groups
 * them by season.
 */
public final class SharedRefsLoader implements rx.functions.Func0 {
    public final SeriesEpisodeLoader loader;
    public final List recordings;

    public SharedRefsLoader(final SeriesEpisodeLoader loader,
                            final List recordings) {
        this.loader = loader;
        this.recordings = recordings;
    }

    @Override
    public final Object call() {
        // Works on a copy of the recordings taken at call time.
        final ArrayList input = new ArrayList<>(this.recordings);
        final ArrayList recordings =
                new ArrayList<>();
        for (final Recording i : (ArrayList<Recording>) input) {
            if (CollectionUtils.hasText(i.shared_ref_id)) {
                recordings.add(i);
            }
        }
        // An empty filtered list still goes to the converter, and once the converter's stream
        // completes, toList passes one list, possibly empty, to the collector.
        return this.loader.contentConverter.convert(
                recordings)
                .doOnNext(new SeasonGrouper(this.loader))
                .toList()
                .map(new EpisodeListCollector(this.loader))
                .toCompletable();
    }
}
