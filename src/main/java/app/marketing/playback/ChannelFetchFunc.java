package app.marketing.playback;

import com.symerex.client.connect.core.media.authorization.PlaybackException;

import e.a.a.a.b.o0.Channel;
import player.session.resolver.PlaybackResolverBuilder;
import player.session.task.ContentTiming;
import rx.Completable;
import rx.functions.Func1;

/**
 * After the status check of a channel: a channel that may be watched plays; one that parental
 * control blocks (no channel came back) fails, so the fallback picks another.
 */
public final class ChannelFetchFunc implements Func1<Channel, Completable> {
    public final PlaybackHelper helper;
    public final ContentTiming timing;

    public ChannelFetchFunc(PlaybackHelper helper, ContentTiming timing) {
        this.helper = helper;
        this.timing = timing;
    }

    @Override
    public Completable call(Channel channel) {
        if (channel == null) {
            return Completable.error(new PlaybackException(PlaybackResolverBuilder.PIN_REQUIRED,
                    "Channel is blocked by parental control"));
        }
        return helper.createPlaybackObservable(timing);
    }
}
