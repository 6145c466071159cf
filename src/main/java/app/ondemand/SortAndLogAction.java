package app.ondemand;

import app.logging.Logger2;
import app.client.core.common.feature.sort.ContentComparator;
import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Collections;

/**
 * Sorts the list of items the loader has processed, marks it loaded and logs the loader.
 */
public final class SortAndLogAction implements rx.functions.Action0 {
    public final SeriesEpisodeLoader loader;

    public SortAndLogAction(final SeriesEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void call() {
        // Sorting comes before the loaded flag is set, so the flag is set only once the item list
        // is in its final order.
        Collections.sort(this.loader.items,
                new ContentComparator());
        this.loader.loaded = true;
        Logger2.get().log(SeriesEpisodeLoader.TAG,
                EventConstants.LogLevel.DEBUG,
                this.loader.toString(),
                new Object[] {});
    }
}
