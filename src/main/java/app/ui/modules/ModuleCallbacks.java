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
    public void onContentSelected(ContentData data) {}

    /**
     * Inline content cleared
     */
    public void onReset() {}

    /**
     * Inline show and hide events are ignored unless a subclass overrides them.
     */
    @Override
    public void onInlineHidden(InlineView anchorView) { onInlineStopped(anchorView); }

    @Override
    public void onInlineShown(InlineView anchorView) { onInlineStarted(anchorView); }

    /**
     * The inline panel started showing, or stopped.
     */
    public void onInlineStarted(InlineView inlineView) {}

    public void onInlineStopped(InlineView inlineView) {}

    /**
     * Details were asked for from the inline panel.
     */
    public void onContentClicked(ContentData content) {}

    /**
     * The inline panel's item was released; the container may put its selection back.
     */
    public void restoreSelection() {}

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
