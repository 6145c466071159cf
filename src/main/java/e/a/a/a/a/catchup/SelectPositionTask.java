/*
 * Posted task that jumps a row's grid to the fragment's pendingSelection without smooth scrolling.
 * It then clears pendingSelection to -1, whether or not the row had a view holder, so the
 * selection is applied at most once.
 */
package e.a.a.a.a.catchup;

public final class SelectPositionTask implements Runnable {
    public final CatchupFragment.PagerListenerImpl host;
    public final int position;

    public SelectPositionTask(CatchupFragment.PagerListenerImpl host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void run() {
        androidx.leanback.widget.ListRowPresenter.ViewHolder holder = (CatchupRowPresenter.CatchupViewHolder) this.host.fragment.rowViewHolder(this.position);
        if (holder != null) {
            holder.getGridView().setSelectedPosition(this.host.fragment.pendingSelection);
        }
        this.host.fragment.pendingSelection = -1;
    }
}
