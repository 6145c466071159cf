/*
 * Turns one channel's collected programs into a CatchupItem row. The row gets a new leanback
 * adapter and its own CatchupLoader, which shares the batch's repository and the pager's anchor
 * time.
 */
package e.a.a.a.a.catchup;

import e.a.a.a.b.o0.Channel;

import java.util.Collection;
import java.util.Map;

import rx.functions.Func1;

import rx.schedulers.Schedulers;

public final class ChannelPageMapper implements Func1 {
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
        androidx.leanback.widget.ArrayObjectAdapter rowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(catchupPager.rowPresenter);
        // Programs already collected for the batch become the row's first items; for example, an
        // entry with 3 ended programs yields a row of 3.
        rowAdapter.addAll(0, (Collection) entry.getValue());
        // The lookup relies on every entry key coming from channelsById, which holds because
        // batches slice its keys.
        Channel channel = catchupPager.channelsById.get(entry.getKey());
        CatchupLoader catchupLoader = new CatchupLoader(catchupPager.context, channel.id, rowAdapter, catchupRepository, catchupPager.anchorTime, catchupPager.listener);
        // Rows without collected programs start loading right away.
        if (rowAdapter.size() == 0) {
            // Success and errors are both ignored here; the loader's own actions update the row.
            catchupLoader.load().subscribeOn(Schedulers.io()).subscribe(NoOpAction.INSTANCE, NoOpErrorAction.INSTANCE);
        }
        return new CatchupItem(channel, (int) channel.number, catchupLoader);
    }
}
