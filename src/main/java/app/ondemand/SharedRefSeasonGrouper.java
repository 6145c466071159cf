package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.common.CollectionUtils;
import app.recents.ChannelRouter;
import rx.functions.Action1;

/**
 * Puts an episode of a shared title into its season on the loader (an airing or an on-demand copy,
 * whichever gives the season number). Episodes without a season are not grouped.
 */
public final class SharedRefSeasonGrouper implements Action1<ContentData> {

    public final SeriesEpisodeLoader loader;

    public SharedRefSeasonGrouper(SeriesEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(ContentData episode) {
        String season = ChannelRouter.getSeasonNumber(episode);
        if (CollectionUtils.hasText(season)) {
            loader.addSeason(season);
            if (!loader.seasons.get(season).contains(episode)) {
                loader.seasons.get(season).add(episode);
            }
        }
    }
}
