package e.a.a.a.a.catchup;

import java.util.List;

/**
 * Appends a loaded batch of catch-up rows to the pager's rows.
 */
public final class RowsLoadedAction implements rx.functions.Action1 {
    public final CatchupPager pager;

    public RowsLoadedAction(CatchupPager pager) {
        this.pager = pager;
    }

    @Override
    public void call(Object rows) {
        List<?> list = (List<?>) rows;
        pager.adapter.addAll(pager.adapter.size(), list);
    }
}
