/*
 * Appends each fetched page to the loader's row and steps lastRefreshTime back twelve hours for
 * the next fetch. It also adds the page to the list that LoadCompleteAction later inspects.
 */
package e.a.a.a.a.catchup;

import java.util.List;

public final class ResultAppender implements rx.functions.Action1 {
    public final CatchupLoader loader;
    public final List results;

    @Override
    public final void call(Object obj) {
        CatchupLoader loader = this.loader;
        List results = this.results;
        List list = (List) obj;
        // For example, 56800 becomes 13600, so the next window ends at the hour that follows
        // 13600.
        loader.lastRefreshTime -= 43200L;
        loader.adapter.addAll(loader.getItemCount(), list);
        CatchupPager.PagerListener pagerListener = loader.pagerListener;
        if (pagerListener != null) {
            int size = list.size();
            CatchupFragment.PagerListenerImpl listenerImpl = (CatchupFragment.PagerListenerImpl) pagerListener;
            CatchupFragment fragment = listenerImpl.fragment;
            // A pending selection is restored only when this page added items, by posting a scroll
            // task for the fragment's selected row.
            if (fragment.pendingSelection != -1 && size > 0) {
                int row = fragment.selectedRowIndex();
                listenerImpl.fragment.rowsContainer.post(new ScrollToPositionTask(listenerImpl, row));
            }
        }
        results.addAll(list);
    }

    public ResultAppender(CatchupLoader catchupLoader, List list) {
        this.loader = catchupLoader;
        this.results = list;
    }
}
