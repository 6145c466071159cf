/*
 * Posted task that moves a given row's selection to the fragment's pendingSelection with smooth
 * scrolling. It does nothing when that row has no view holder, and it leaves pendingSelection set.
 */
package e.a.a.a.a.catchup;

import androidx.leanback.widget.BaseGridView;

public final class ScrollToPositionTask implements Runnable {
    public final CatchupFragment.PagerListenerImpl host;
    public final int position;

    public ScrollToPositionTask(CatchupFragment.PagerListenerImpl host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void run() {
        androidx.leanback.widget.ListRowPresenter.ViewHolder holder = (CatchupRowPresenter.CatchupViewHolder) this.host.fragment.rowViewHolder(this.position);
        if (holder != null) {
            BaseGridView gridView = holder.getGridView();
            gridView.setSelectedPosition(this.host.fragment.pendingSelection, 1);
            holder.getGridView().smoothScrollToPosition(this.host.fragment.pendingSelection);
        }
    }
}
