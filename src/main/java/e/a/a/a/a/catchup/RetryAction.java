package e.a.a.a.a.catchup;

import app.epg.ContentRowAdapter;

public final class RetryAction implements rx.functions.Action0 {
    public final CatchupLoader loader;

    public RetryAction(CatchupLoader catchupLoader) {
        this.loader = catchupLoader;
    }

    // Adds the loading item unless the row already shows it.
    @Override
    public final void call() {
        ContentRowAdapter loader = this.loader;
        // CatchupLoadCallable calls this only below API 26, and only when the row already holds
        // items.
        if (loader.adapter.indexOf(loader.loadingItem) < 0) {
            loader.adapter.add(loader.loadingItem);
        }
    }
}
