package app.browse.all;

import l0.r;

import rx.schedulers.Schedulers;

public final class LoadDataCallable implements l0.j0.e_2 {


    public final ContentPaginator row;

    public LoadDataCallable(ContentPaginator row) {
        super();
        this.row = row;
    }

    @Override
    public final Object call() {
        ContentPaginator paginator = this.row;

        l0.i completable;

        // With no more data, an already completed result is returned and nothing loads.
        if (paginator.dataSource.hasMoreData()) {
            PrefetchStartAction startAction = new PrefetchStartAction(paginator);

            // The start notification is sent on its own, ahead of the load.
            l0.i.f(new r(startAction)).B(l0.i0.b.a.a()).x();
            // Each completed page triggers the next prefetch, so loading continues until
            // hasMoreData is false.
            completable = paginator.dataSource.loadNextPage(paginator.loadArgs).T()
                    .O(Schedulers.io())
                    .F(l0.i0.b.a.a())
                    .m(new ContentPageLoader(paginator))
                    .S()
                    .p(() -> paginator.prefetchInBackground());
        } else {
            completable = l0.i.c();
        }
        return completable;
    }
}
