/*
 * Runnable posted by FilteredLiveFragment.updateEmptyState that hides the inline container if
 * present, then shows or hides the no-results message by row count.
 */
package app.tv.details.filter;

import android.view.View;
import com.symerex.client.connect.core.AppManager;

public final class HideNoResultsTask implements Runnable {
    public final FilteredLiveFragment fragment;

    public HideNoResultsTask(FilteredLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FilteredLiveFragment fragment = this.fragment;
        if (fragment.inlineContainer != null) {
            fragment.inlineContainer.setVisibility(View.GONE);
        }
        // Only the filter title row is left, so nothing matched the filter
        if (fragment.rowsAdapter.size() == 1) {
            // When shown, the message is also announced through the accessibility helper after a
            // delay.
            fragment.noResultsView.setVisibility(View.VISIBLE);
            fragment.noResultsView.setImportantForAccessibility(2);
            AppManager.startupManager.getAccessibilityHelper().announceDelayed(fragment.noResultsView.getText().toString(), 1000L);
        } else {
            // Any program row keeps the message hidden; for example, a size of 2 means one window
            // is loaded.
            fragment.noResultsView.setVisibility(View.GONE);
        }
    }
}
