package app.marketing.playback;

import java.util.List;
import java.util.Map;

import e.a.a.a.b.o0.Channel;
import rx.Single;
import rx.functions.Func1;

/**
 * Picks, from the checked channels in their order, the first that parental control does not
 * block; emits null when all are blocked.
 */
public final class ChannelStatusFunc implements Func1<Map<String, Boolean>, Single<Channel>> {
    public final List<Channel> channels;

    public ChannelStatusFunc(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public Single<Channel> call(Map<String, Boolean> blocked) {
        for (Channel channel : channels) {
            if (!Boolean.TRUE.equals(blocked.get(channel.id))) {
                return Single.just(channel);
            }
        }
        return Single.just(null);
    }
}
