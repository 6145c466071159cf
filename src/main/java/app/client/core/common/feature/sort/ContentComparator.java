package app.client.core.common.feature.sort;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Comparator;

import app.recents.ChannelRouter;

/**
 * The order of the episodes of a series: by season, then by episode number, then by start time.
 * Numbers compare as numbers; items without one come after those with one.
 */
public class ContentComparator implements Comparator<ContentData> {

    @Override
    public int compare(ContentData first, ContentData second) {
        int bySeason = compareNumbers(ChannelRouter.getSeasonNumber(first), ChannelRouter.getSeasonNumber(second));
        if (bySeason != 0) {
            return bySeason;
        }
        int byEpisode = compareNumbers(ChannelRouter.getEpisodeNumber(first), ChannelRouter.getEpisodeNumber(second));
        if (byEpisode != 0) {
            return byEpisode;
        }
        return Long.compare(first.getStartTime(), second.getStartTime());
    }

    private static int compareNumbers(String first, String second) {
        long a = parse(first);
        long b = parse(second);
        return Long.compare(a, b);
    }

    private static long parse(String number) {
        if (number == null || number.trim().isEmpty()) {
            return Long.MAX_VALUE;
        }
        try {
            return Long.parseLong(number.trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
