/*
 * A row adapter for one channel that pages catchup programs backward in time from an anchor.
 * load() either defers a fetch through CatchupLoadCallable or, once the one-week limit is passed,
 * ends paging without a request.
 */
package e.a.a.a.a.catchup;

import android.content.Context;
import android.os.Build;

import app.epg.ContentRowAdapter;

public final class CatchupLoader extends ContentRowAdapter {
    /**
     * Oldest time fetched so far, in the units of anchorTime; 0 means nothing has loaded yet, and
     * each appended page moves it back by 43200.
     */
    public long lastRefreshTime;
    public final Context context;
    public final String channelId;
    public final CatchupRepository repository;
    public long anchorTime;
    public final CatchupPager.PagerListener pagerListener;

    public CatchupLoader(Context context, String channelId, androidx.leanback.widget.ArrayObjectAdapter adapter, CatchupRepository repository, long anchorTime, CatchupPager.PagerListener pagerListener) {
        super(adapter);
        this.context = context;
        this.channelId = channelId;
        this.repository = repository;
        this.anchorTime = anchorTime;
        this.pagerListener = pagerListener;
    }

    // Programs are loaded back to at most one week (604800 seconds) before the anchor time.
    private boolean canLoadMore() {
        return this.lastRefreshTime == 0L || this.lastRefreshTime >= this.anchorTime - 604800L;
    }

    @Override
    public rx.Completable load() {
        if (canLoadMore()) {
            return rx.Completable.defer(new CatchupLoadCallable(this));
        }
        // On API 26 and up nothing needs removing, so paging finishes at once; below that,
        // FlushAction drops the loading item on the main thread.
        if (Build.VERSION.SDK_INT >= 26) {
            return rx.Completable.complete();
        }
        return rx.Completable.fromAction(new FlushAction(this)).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public boolean isNearEnd(Integer num) {
        boolean z = true;
        // The row is near its end when num is negative or fewer than 12 items follow it; for
        // example, with 40 items, 27 gives false and 28 gives true.
        if (num.intValue() >= 0 && num.intValue() < getItemCount() - 12) {
            z = false;
        }
        return z;
    }
}
