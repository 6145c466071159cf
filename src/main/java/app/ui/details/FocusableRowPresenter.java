/*
 * Row header presenter using leanback's standard header layout, which makes headers focusable when
 * the app config enables row focus.
 */
package app.ui.details;

import com.symerex.client.connect.core.AppManager;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

public class FocusableRowPresenter extends RowHeaderPresenter {

    public FocusableRowPresenter(final BaseContentFragment fragment, final int focusZoomFactor, final boolean useFocusDimmer) {
        super(androidx.leanback.R.layout.lb_row_header, useFocusDimmer);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder holder, final Object node) {
        super.onBindViewHolder(holder, node);
        // The config is read on each bind, so rows bound later pick up a changed setting.
        if (AppManager.startupManager.createConfig().isRowFocusEnabled()) {
            holder.view.setFocusable(true);
        }
    }
}
