/*
 * Click handler installed by FocusChangeListener that opens the filter list and then closes the
 * panel.
 */
package app.tv.details.filter;

import android.view.View;

public final class ShowFilterClickListener implements View.OnClickListener {
    public final FilterFragment presenter;

    public ShowFilterClickListener(FilterFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.showFilters(true);
        this.presenter.closePanel();
    }
}
