/*
 * Builds, on each call, the Completable that loads the paginator's next page. It fires the
 * start-of-load callback on the main thread, fetches on the io scheduler, hands the collected list
 * to ContentPageLoader on the main thread and prefetches again when the load ends. With no more
 * data it returns an already completed Completable.
 */
package app.browse.all;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public final class LoadDataCallable implements rx.functions.Func0 {


    public final ContentPaginator row;

    public LoadDataCallable(ContentPaginator row) {
        super();
        this.row = row;
    }

    @Override
    public final Object call() {
        ContentPaginator paginator = this.row;

        Completable completable;

        if (paginator.dataSource.hasMoreData()) {
            PrefetchStartAction startAction = new PrefetchStartAction(paginator);

            // This is subscribed at once, so the start callback is scheduled when call() runs,
            // before anyone subscribes to the returned Completable.
            Completable.fromAction(startAction).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            // toList gathers every item of the page into one list, so ContentPageLoader runs once
            // per page.
            completable = paginator.dataSource.loadNextPage(paginator.loadArgs).toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new ContentPageLoader(paginator))
                    .toCompletable()
                    .doOnTerminate(() -> paginator.prefetchInBackground());
        } else {
            completable = Completable.complete();
        }
        return completable;
    }
}
