/*
 * Maps a series result to a Single. It sorts the series in place by latest time, looks up each
 * series' SeriesEntry in the startup store, and sorts the entries it finds newest created first.
 * LatestSeriesSelector then chooses using those entries and the sorted series list.
 */
package app.ondemand;

import app.recents.startup.AppInitializer;
import app.client.core.store.SeriesEntry;
import app.client.core.store.SeriesStore;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SortedSeriesMapper implements rx.functions.Func1 {
    public static final SortedSeriesMapper INSTANCE = new SortedSeriesMapper();

    @Override
    public final Object call(final Object o) {
        final SeriesResult holder = (SeriesResult) o;
        final String tag = SeriesLoader.TAG;
        final List seriesList = holder.series;
        // Sort the list of series with the most recent first.
        Collections.sort(seriesList, ContentTimeComparator.INSTANCE);

        final SeriesStore startup =
                AppManager.startupManager.getSeriesStore();
        final ArrayList series = new ArrayList<>();
        for (final ContentData cd : (List<ContentData>) seriesList) {
            final SeriesEntry st = startup
                    .getSeriesEntry(
                            cd
                            .id);

            // Series without a stored entry are skipped, so the entry list can be shorter than the
            // series list, or empty.
            if (null != st) {
                series.add(st);
            }
        }

        // sort by creation time
        Collections.sort(series, CreationTimeComparator.INSTANCE);

        // The selector gets the same series list object, not a copy, and holder.series stays
        // sorted after this call.
        return rx.Single.just(series)
                       .map(new LatestSeriesSelector(seriesList));
    }
}
