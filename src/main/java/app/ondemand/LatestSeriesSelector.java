package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

import app.client.core.store.SeriesEntry;
import rx.functions.Func1;

/**
 * Picks the series item to open: the one of the most recently recorded series entry, or else the
 * item with the latest time. Fails when there is no item at all.
 */
public final class LatestSeriesSelector implements Func1<List, ContentData> {

    public final List<ContentData> seriesList;

    public LatestSeriesSelector(List<ContentData> seriesList) {
        this.seriesList = seriesList;
    }

    @Override
    public ContentData call(List entries) {
        for (Object item : entries) {
            SeriesEntry entry = (SeriesEntry) item;
            for (ContentData series : seriesList) {
                if (series.id != null && series.id.equals(entry.seriesId)) {
                    return series;
                }
            }
        }
        if (seriesList.isEmpty()) {
            throw new IllegalStateException("No series found");
        }
        return seriesList.get(0);
    }
}
