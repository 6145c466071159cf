package app.browse.all;

/**
 * Tells the presenter that a background page load has ended.
 */
public final class PrefetchStopAction implements l0.j0.a {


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
