/*
 * Takes the first item of a series lookup result, and fails the stream with an
 * IllegalStateException naming the series id when there are no items.
 */
package app.ondemand;

import app.content.response.ResultList;
import app.common.CollectionUtils;
import com.symerex.client.connect.core.datasources.ContentData;

public final class FirstSeriesSelector implements rx.functions.Func1 {
    public final String seriesId;

    public FirstSeriesSelector(final String seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public final Object call(final Object o) {
        final ResultList series = (ResultList) o;
        if (!CollectionUtils.isNotEmpty(series.items)) {
            throw new IllegalStateException(
                   "No Series available for series id: " + seriesId);
        }
        // Only index 0 is used, and any further items are ignored.
        return (ContentData) series.items.get(0);
    }
}
