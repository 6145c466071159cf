package e.a.a.a.a.catchup;

import app.epg.ContentRowAdapter;

/**
 * Used below API 26 once CatchupLoader can load no more.
 */
public final class FlushAction implements l0.j0.a {
    public final CatchupLoader loader;

    public FlushAction(CatchupLoader catchupLoader) {
        this.loader = catchupLoader;
    }

    @Override
    public final void call() {
        ContentRowAdapter loader = this.loader;
        loader.adapter.i(loader.loadingItem);
    }
}
