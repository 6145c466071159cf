package app.client.tv.main.core.helpers;

import androidx.leanback.widget.BaseGridView;

/**
 * Page up and page down for a vertical grid of rows: moves the selection a screenful of rows.
 */
public class ScrollController {

    public void pageUp(BaseGridView gridView) {
        if (gridView == null) {
            return;
        }
        gridView.setSelectedPositionSmooth(Math.max(0, gridView.getSelectedPosition() - pageSize(gridView)));
    }

    public void pageDown(BaseGridView gridView) {
        if (gridView == null || gridView.getAdapter() == null) {
            return;
        }
        int last = gridView.getAdapter().getItemCount() - 1;
        gridView.setSelectedPositionSmooth(Math.min(last, gridView.getSelectedPosition() + pageSize(gridView)));
    }

    /**
     * Rows visible at once, at least one.
     */
    public static int pageSize(BaseGridView gridView) {
        return Math.max(1, gridView.getChildCount() - 1);
    }
}
