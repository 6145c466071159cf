package app.ui.modules;

import e.a.a.a.b.inline.InlineListener;
import e.a.a.a.b.inline.InlineView;
import app.content.loader.Provider2;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Callbacks from the inline module presenter to the container which is using it.
 */
public abstract class ModuleCallbacks implements InlineListener, Provider2 {
    /**
     * Called with the content of the active row item.
     */
    public abstract void onContentSelected(ContentData data);

    /**
     * Inline content cleared
     */
    public void onReset() {}

    /**
     * Inline show and hide events are ignored unless a subclass overrides them.
     */
    @Override
    public void onInlineHidden(InlineView anchorView) {}

    @Override
    public void onInlineShown(InlineView anchorView) {}

    /**
     * The Provider2 value is whatever createModuleFragment returns, which is null unless a
     * subclass overrides it.
     */
    @Override
    public Object get() {
        return createModuleFragment();
    }

    public androidx.leanback.app.RowsSupportFragment createModuleFragment() {
        return null;
    }
}
