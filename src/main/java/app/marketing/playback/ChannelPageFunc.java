package app.marketing.playback;

import java.util.List;

import e.a.a.a.b.o0.Channel;
import rx.Scheduler;
import rx.Single;
import rx.functions.Func1;

/**
 * Next page of a channel search under parental control: a channel found ends the search, else the
 * rest of the list is searched, until it runs out.
 */
public final class ChannelPageFunc implements Func1<Channel, Single<Channel>> {
    public final int index;
    public final List<Channel> remaining;
    public final Scheduler scheduler;

    public ChannelPageFunc(int index, List<Channel> remaining, Scheduler scheduler) {
        this.index = index;
        this.remaining = remaining;
        this.scheduler = scheduler;
    }

    @Override
    public Single<Channel> call(Channel channel) {
        if (channel != null || remaining.isEmpty()) {
            return Single.just(channel);
        }
        return ChannelSelector.filterChannels(remaining, index + 1, scheduler);
    }
}
