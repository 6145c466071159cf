/*
 * When the filter fragment is visible and the watched view gains focus, expands the panel and
 * rebinds the filter button so its next click opens the filters; losing focus does nothing.
 */
package app.tv.details.filter;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final FilterFragment presenter;

    public FocusChangeListener(FilterFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        FilterFragment presenter = this.presenter;
        if (presenter.isVisible() && hasFocus) {
            presenter.expandPanel();
            presenter.filterButton.setOnClickListener(new ShowFilterClickListener(presenter));
        }
    }
}
