/*
 * Runnable posted by showInlineContainer that makes the inline container visible only when it
 * exists and at least one program row follows the title item.
 */
package app.tv.details.filter;

import android.view.View;

public final class ShowViewTask implements Runnable {
    public final FilteredLiveFragment fragment;

    public ShowViewTask(FilteredLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FilteredLiveFragment fragment = this.fragment;
        if (fragment.rowsAdapter.size() > 1) {
            if (fragment.inlineContainer != null) {
                fragment.inlineContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
