/*
 * Rx mapping function that turns a Channel into its playback Completable: it converts the channel
 * to content data through ChannelRouter, wraps that in a ContentTiming and calls the helper's
 * createPlaybackObservable.
 */
package app.marketing.playback;

import app.recents.ChannelRouter;
import e.a.a.a.b.o0.Channel;
import player.session.task.ContentTiming;

/**
 * Channel to playback observable mapping.
 */
public final class PlaybackRequestMapper implements rx.functions.Func1 {

    public final PlaybackHelper helper;

    public PlaybackRequestMapper(PlaybackHelper helper) {
        this.helper = helper;
    }

    @Override
    public final Object call(Object o) {
        PlaybackHelper helper = this.helper;
        Channel channel = (Channel) o;
        return helper.createPlaybackObservable(new ContentTiming(ChannelRouter.toContentData(channel)));
    }
}
