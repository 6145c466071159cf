package app.ui.modules;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;

import app.browse.all.BrowseGridFragment;

/**
 * The rows of a module page under its title.
 */
public class ModulesFragment extends BrowseGridFragment {
    /**
     * The page title, hidden once the user scrolls down past the first rows.
     */
    public View headerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = getTitleView() != null ? getTitleView() : view;
    }

    /**
     * Puts focus on the first row, the page's buttons.
     */
    public void requestButtonRowFocus() {
        RowsSupportFragment rows = getRowsSupportFragment();
        if (rows != null) {
            rows.setSelectedPosition(0, false);
            if (rows.getView() != null) {
                rows.getView().requestFocus();
            }
        }
    }
}
