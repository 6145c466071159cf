package player.session.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;

import rx.Single;
import rx.functions.Func1;

/**
 * Decides what a loaded content item plays as: live content must still be airing, and shared
 * content (one title with several airings and assets) ends the resolution so that the user picks
 * one of its playback options, and a series plays its first unwatched episode.
 */
public final class ContentRequest implements Func1<ContentData, Single<ContentData>> {
    public final boolean isLive;

    public ContentRequest(boolean isLive) {
        this.isLive = isLive;
    }

    @Override
    public Single<ContentData> call(ContentData content) {
        if (isLive && content.hasEnded()) {
            return Single.error(new PlaybackResolverException(PlaybackResolverException.Reason.PROGRAM_NOT_AIRING, content,
                    29, "Program is not airing anymore"));
        }
        // a series plays its first unwatched episode (else its first one), loaded in full
        if (!isLive && content.type == ContentData.Type.SERIES) {
            return new app.ondemand.SeriesLoader(content.id).loadEpisodes().flatMap(ContentRepository::load).flatMap(this);
        }
        if (!isLive && content.type == ContentData.Type.SHARED_REF) {
            return Single.error(new PlaybackResolverException(PlaybackResolverException.Reason.SHOW_PLAYBACK_OPTIONS,
                    content, 0, "Choose a playback option"));
        }
        return Single.just(content);
    }
}
