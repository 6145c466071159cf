/*
 * Removes the loader's loading placeholder from its row adapter; CatchupLoader runs it on the main
 * thread when paging ends below API 26.
 */
package e.a.a.a.a.catchup;

import app.epg.ContentRowAdapter;

public final class FlushAction implements rx.functions.Action0 {
    public final CatchupLoader loader;

    public FlushAction(CatchupLoader catchupLoader) {
        this.loader = catchupLoader;
    }

    @Override
    public final void call() {
        ContentRowAdapter loader = this.loader;
        loader.adapter.remove(loader.loadingItem);
    }
}
