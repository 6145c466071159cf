/*
 * Side-effect action that files each content item into the loader's per-season groups, and skips
 * items that have no program data or a blank season number.
 */
package app.ondemand;

import app.common.CollectionUtils;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

public final class SeasonGrouper implements rx.functions.Action1 {
    public final SeriesEpisodeLoader loader;

    public SeasonGrouper(final SeriesEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void call(final Object o) {
        final ContentData contentData = (ContentData) o;
        final ProgramData pid = contentData.programData;
        if (null != pid) {
            final String season = pid.season_number;
            if (CollectionUtils.hasText(season)) {
                // addSeason runs before the get, and the get relies on this season's group being
                // present.
                this.loader.addSeason(season);
                this.loader.seasons.get(season).add(contentData);
            }
        }
    }
}
