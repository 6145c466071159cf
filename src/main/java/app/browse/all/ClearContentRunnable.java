package app.browse.all;

/**
 * Removes the content rows of a browse grid before it is loaded again; the filter row stays.
 */
public final class ClearContentRunnable implements Runnable {
    public final BrowseBaseFragment fragment;

    public ClearContentRunnable(BrowseBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        androidx.leanback.widget.ArrayObjectAdapter rows = fragment.rowsAdapter;
        if (rows != null && rows.size() > fragment.rowOffset) {
            rows.removeItems(fragment.rowOffset, rows.size() - fragment.rowOffset);
        }
        if (fragment.impressionTracker != null) {
            fragment.impressionTracker.cancel();
            fragment.impressionTracker = null;
        }
    }
}
