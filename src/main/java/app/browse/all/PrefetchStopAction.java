/*
 * Action that, when run, tells the paginator's presenter that loading has stopped.
 */
package app.browse.all;

public final class PrefetchStopAction implements rx.functions.Action0 {


    public final ContentPaginator row;

    public PrefetchStopAction(ContentPaginator row) {
        super();
        this.row = row;
    }

    @Override
    public final void call() {
        this.row.presenter.onLoadStop();
    }
}
