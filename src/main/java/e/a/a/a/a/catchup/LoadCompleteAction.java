/*
 * Runs after a row's page finishes. It resets the loader state and, below API 26, drops the
 * loading item when nothing came back. It reports the last item position when the page was empty
 * or the row still holds fewer than 5 items.
 */
package e.a.a.a.a.catchup;

import android.os.Build;

import app.common.CollectionUtils;

import java.util.List;

public final class LoadCompleteAction implements rx.functions.Action0 {
    public final CatchupLoader loader;
    public final List results;

    public LoadCompleteAction(CatchupLoader catchupLoader, List list) {
        this.loader = catchupLoader;
        this.results = list;
    }

    @Override
    public final void call() {
        CatchupLoader loader = this.loader;
        List results = this.results;
        loader.resetState();
        if (CollectionUtils.isNullOrEmpty(results) && Build.VERSION.SDK_INT < 26) {
            loader.adapter.remove(loader.loadingItem);
        }
        if (results.isEmpty() || loader.getItemCount() < 5) {
            // For example, a row with 3 items calls onSelected(2), and an empty row calls
            // onSelected(-1).
            loader.onSelected(loader.getItemCount() - 1);
        }
        results.clear();
    }
}
