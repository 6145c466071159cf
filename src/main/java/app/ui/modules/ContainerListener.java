package app.ui.modules;

import androidx.leanback.app.RowsSupportFragment;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Inline panel callbacks of a module page: details open the content's screen, and the panel
 * scrolls the page's rows.
 */
public class ContainerListener extends ModuleCallbacks {
    public final ModuleContainerFragment fragment;

    public ContainerListener(ModuleContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContentSelected(ContentData data) {
        fragment.openContentItem(data, fragment.networkId);
    }

    @Override
    public RowsSupportFragment createModuleFragment() {
        return fragment.modulesFragment != null ? fragment.modulesFragment.getRowsSupportFragment() : null;
    }
}
