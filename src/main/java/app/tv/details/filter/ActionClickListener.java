/*
 * Click handler that, unless ViewUtils reports a double click, applies the presenter's current
 * filter selection, closes the panel and then records the panel as closed, in that order.
 */
package app.tv.details.filter;

import android.view.View;

import app.content.loader.ViewUtils;

public final class ActionClickListener implements View.OnClickListener {
    public final FilterFragment presenter;

    public ActionClickListener(FilterFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        FilterFragment presenter = this.presenter;
        if (!ViewUtils.isDoubleClick()) {
            presenter.applyFilter(true, presenter.filterSelection);
            presenter.closePanel();
            presenter.setPanelOpen(Boolean.valueOf(false));
        }
    }
}
