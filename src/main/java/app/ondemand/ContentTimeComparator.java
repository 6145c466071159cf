package app.ondemand;

import app.recents.ChannelRouter;
import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Comparator;

/**
 * Comparator that puts the content with the latest time first, falling back to the
 * creation time when no latest time is known.
 */
public final class ContentTimeComparator implements Comparator {
    public static final ContentTimeComparator INSTANCE
            = new ContentTimeComparator();

    @Override
    public final int compare(final Object o, final Object o1) {
        final ContentData cd1 = (ContentData) o;
        final ContentData cd2 = (ContentData) o1;
        final String tag = SeriesLoader.TAG;
        // latest1 belongs to cd2, so the comparison is reversed and later times sort first.
        // Long.MIN_VALUE means no latest time, so times 200 and 100 put 200 first.
        final long latest1 = ChannelRouter.getLatestTime(cd2);
        final long latest2 = ChannelRouter.getLatestTime(cd1);
        final long comp1 = (latest1 != Long.MIN_VALUE)
                ? latest1
                : cd2.creationTime;
        final long comp2 = (latest2 != Long.MIN_VALUE)
                ? latest2
                : cd1.creationTime;
        return Long.compare(comp1, comp2);
    }
}
