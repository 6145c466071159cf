package app.ondemand;

import app.time.Clock;
import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Filter that determines if a ContentData passed to it is a future episode.
 */
public final class FutureFilter implements rx.functions.Func1 {
    public static final FutureFilter INSTANCE
            = new FutureFilter();

    @Override
    public final Object call(final Object o) {
        final ContentData contentData = (ContentData) o;
        final String tag = SeriesLoader.TAG;
        // The start must be strictly later than now, so content starting exactly now is not
        // future. Both times must use Clock.now's unit.
        return contentData.getStartTime() > Clock.now();
    }
}
