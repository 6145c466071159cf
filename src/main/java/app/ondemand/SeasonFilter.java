/*
 * Predicate that keeps the episodes of one season, comparing season numbers without regard to
 * case; an empty season number keeps every episode.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

public final class SeasonFilter implements rx.functions.Func1 {
    public final String seasonNumber;

    public SeasonFilter(final String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    @Override
    public final Object call(final Object o) {
        final ContentData episode = (ContentData) o;
        final boolean include;
        if (seasonNumber.isEmpty()) {
            include = true;
        } else {
            // Every episode must have programData when a season is given.
            include = seasonNumber.equalsIgnoreCase(episode.programData.season_number);
        }
        return include;
    }
}
