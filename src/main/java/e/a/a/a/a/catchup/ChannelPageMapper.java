package e.a.a.a.a.catchup;

import e.a.a.a.b.o0.Channel;

import java.util.Collection;
import java.util.Map;

import l0.j0.f;

import rx.schedulers.Schedulers;

public final class ChannelPageMapper implements f {
    public final CatchupPager pager;
    public final CatchupRepository repository;

    public ChannelPageMapper(CatchupPager catchupPager, CatchupRepository catchupRepository) {
        this.pager = catchupPager;
        this.repository = catchupRepository;
    }

    @Override
    public final Object call(Object obj) {
        CatchupPager catchupPager = this.pager;
        CatchupRepository catchupRepository = this.repository;
        Map.Entry entry = (Map.Entry) obj;
        y.n.h.b rowAdapter = new y.n.h.b(catchupPager.rowPresenter);
        rowAdapter.f(0, (Collection) entry.getValue());
        // The key comes from channelsById's own key set, so the lookup finds a channel.
        Channel channel = catchupPager.channelsById.get(entry.getKey());
        // Every row's loader shares the batch repository and the pager's anchorTime and listener.
        CatchupLoader catchupLoader = new CatchupLoader(catchupPager.context, channel.id, rowAdapter, catchupRepository, catchupPager.anchorTime, catchupPager.listener);
        // Rows without collected programs start loading right away.
        if (rowAdapter.c() == 0) {
            catchupLoader.load().B(Schedulers.io()).z(NoOpAction.INSTANCE, NoOpErrorAction.INSTANCE);
        }
        return new CatchupItem(channel, (int) channel.number, catchupLoader);
    }
}
