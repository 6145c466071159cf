/*
 * Builds the Completable that loads one row's next page of catchup programs. It seeds the loader's
 * refresh time on first use, shows a loading item on older platforms, then fetches a twelve-hour
 * window for the single channel and appends the results on the main thread.
 */
package e.a.a.a.a.catchup;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CatchupLoadCallable implements rx.functions.Func0 {
    public final CatchupLoader loader;

    public CatchupLoadCallable(CatchupLoader catchupLoader) {
        this.loader = catchupLoader;
    }

    @Override
    public final Object call() {
        CatchupLoader loader = this.loader;
        if (loader.lastRefreshTime == 0L) {
            // On the first load, start twelve hours (43200) before the anchor; for example, anchor
            // 100000 gives 56800.
            loader.lastRefreshTime = loader.anchorTime - 43200L;
        }
        // Below API 26, a row that already has items shows a loading item on the main thread while
        // it fetches; LoadCompleteAction removes it if the page comes back empty.
        if (loader.getItemCount() > 0 && Build.VERSION.SDK_INT < 26) {
            rx.Completable.fromAction(new RetryAction(loader)).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
        }
        ArrayList arrayList = new ArrayList<>();
        CatchupRepository repository = loader.repository;
        long lastRefreshTime = loader.lastRefreshTime;
        String channelId = loader.channelId;
        List channelIds = Collections.singletonList(channelId);
        // ResultAppender adds the page and moves lastRefreshTime back, then LoadCompleteAction
        // runs once the fetch completes, reading the same list.
        return rx.Observable.defer(new ContentFetchCallable(repository, channelIds, lastRefreshTime)).toList().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new ResultAppender(loader, arrayList)).doOnCompleted(new LoadCompleteAction(loader, arrayList)).toCompletable();
    }
}
