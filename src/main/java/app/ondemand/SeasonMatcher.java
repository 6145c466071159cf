/*
 * Predicate that is true when the item's season number equals the given one, ignoring case;
 * programData must not be null.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

public final class SeasonMatcher implements rx.functions.Func1 {
    public final String seasonNumber;

    public SeasonMatcher(final String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    @Override
    public final Object call(final Object o) {
        return this.seasonNumber.equalsIgnoreCase(((ContentData) o).programData.season_number);
    }
}
