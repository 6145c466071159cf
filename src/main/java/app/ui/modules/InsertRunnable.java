package app.ui.modules;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;

/**
 * After a module row was put back on a page, the selection returns to the row the user was on,
 * and to the same item within it.
 */
public final class InsertRunnable implements Runnable {
    public final ModuleContainerFragment fragment;
    public final int verticalPosition;
    public final ArrayObjectAdapter selectedRowAdapter;

    public InsertRunnable(ModuleContainerFragment fragment, int verticalPosition, ArrayObjectAdapter selectedRowAdapter) {
        this.fragment = fragment;
        this.verticalPosition = verticalPosition;
        this.selectedRowAdapter = selectedRowAdapter;
    }

    @Override
    public void run() {
        RowsSupportFragment rows = fragment.modulesFragment != null ? fragment.modulesFragment.getRowsSupportFragment() : null;
        if (rows == null || verticalPosition < 0 || verticalPosition >= fragment.rowsAdapter.size()) {
            return;
        }
        rows.setSelectedPosition(verticalPosition, false);
        if (fragment.isCurrentItemPlayable(selectedRowAdapter)) {
            fragment.sectionController.hideInlineInfo();
            fragment.sectionController.scheduleShow();
        }
    }
}
