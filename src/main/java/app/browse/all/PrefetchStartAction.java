/*
 * Action that, when run, tells the paginator's presenter a load has started; LoadDataCallable runs
 * it on the main thread.
 */
package app.browse.all;

public final class PrefetchStartAction implements rx.functions.Action0 {


    public final ContentPaginator row;

    public PrefetchStartAction(ContentPaginator row) {
        super();
        this.row = row;
    }

    @Override
    public final void call() {
        this.row.presenter.onLoadStart();
    }
}
