/*
 * Bridges module-level UI events to a browse screen, and every callback reads or drives state on
 * the BrowseBaseFragment passed in at construction. Both createModuleFragment and get hand back
 * the same rows fragment. Inline show and hide toggle headers only while the first position is
 * selected. Content selection both navigates and notifies the owning fragment.
 */
package app.browse.all;

import android.os.Bundle;

import com.symerex.client.connect.core.datasources.ContentData;

import app.AppNavigator;
import app.analytics.Analytics;
import e.a.a.a.b.inline.InlineView;
import app.logging.Logger2;
import com.symerex.client.connect.core.ui.ToastHelper;
import app.mainmenu.BaseModuleFragment;
import app.ui.modules.ModuleCallbacks;

public class BrowseViewCallbacks extends ModuleCallbacks {

    public final BrowseBaseFragment fragment;

    public BrowseViewCallbacks(BrowseBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public androidx.leanback.app.RowsSupportFragment createModuleFragment() {
        return fragment.browseAllFragment.rowsFragment;
    }

    @Override
    public void onInlineShown(InlineView inlineView) {
        if (fragment.browseAllFragment.getSelectedPosition() == 0) {
            fragment.browseAllFragment.setHeadersEnabled(false);
        }
    }

    @Override
    public void onContentSelected(ContentData content) {
        Bundle args = new Bundle();
        // The network name goes into the navigation arguments only when one is found, so the
        // created fragment must cope with a missing "network" key.
        String owningNetwork = ToastHelper.getNetworkName(content, fragment.referrer);
        if (owningNetwork != null) {
            args.putString("network", owningNetwork);
        }
        AppNavigator navigator = (AppNavigator) fragment.navigator;
        BaseModuleFragment target = navigator.createFragment(content, args);
        // A null target means no navigation happens, but fragment.onContentSelected below still
        // runs.
        if (target != null) {
            navigator.showFragment(target, true);
        }

        fragment.onContentSelected(content);
    }

    @Override
    public void onReset() {
        BrowseBaseFragment fragment = this.fragment;
        fragment.previewController.reset(fragment.selectedRow);
    }

    @Override
    public void onInlineHidden(InlineView inlineView) {
        if (fragment.browseAllFragment.getSelectedPosition() == 0) {
            fragment.browseAllFragment.setHeadersEnabled(true);
        }

        Logger2 logger = Logger2.getInstance();
        // Hiding the inline view pushes the currently selected content to the content manager and
        // records the screen title with analytics.
        logger.contentManager.updateContentData(fragment.selectedContent);

        Analytics.track(fragment.getTitle());
    }

    @Override
    public Object get() {
        return fragment.browseAllFragment.rowsFragment;
    }
}
