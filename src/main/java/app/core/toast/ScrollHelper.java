package app.core.toast;

import androidx.leanback.widget.VerticalGridView;

/**
 * Page scrolling of a leanback grid: moves the selection a page (the rows on screen) down or up.
 */
public class ScrollHelper {

    /** Content moves up: the selection goes a page further down the list. */
    public void scrollUp(VerticalGridView grid) {
        if (grid == null || grid.getAdapter() == null) {
            return;
        }
        int last = grid.getAdapter().getItemCount() - 1;
        grid.setSelectedPositionSmooth(Math.min(grid.getSelectedPosition() + page(grid), last));
    }

    /** Content moves down: the selection goes a page back up the list. */
    public void scrollDown(VerticalGridView grid) {
        if (grid == null || grid.getAdapter() == null) {
            return;
        }
        grid.setSelectedPositionSmooth(Math.max(grid.getSelectedPosition() - page(grid), 0));
    }

    private static int page(VerticalGridView grid) {
        return Math.max(grid.getChildCount(), 1);
    }
}
