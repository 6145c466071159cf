package app.ui.modules;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.BaseGridView;

import e.a.a.a.b.inline.InlineView;

/**
 * Runs after an inline panel was bound: the rows stop scrolling while the panel is open, and the
 * module's listener hears that it is shown.
 */
public final class InjectViewRunnable implements Runnable {
    public final InlineInfoModule module;
    public final InlineView inlineView;

    public InjectViewRunnable(InlineInfoModule module, InlineView inlineView) {
        this.module = module;
        this.inlineView = inlineView;
    }

    @Override
    public void run() {
        RowsSupportFragment fragment = module.presenterProvider != null ? module.presenterProvider.get() : null;
        BaseGridView gridView = fragment != null ? fragment.getVerticalGridView() : null;
        if (gridView != null) {
            gridView.setScrollEnabled(false);
        }
        if (module.viewFactory != null) {
            module.viewFactory.onInlineShown(inlineView);
        }
    }
}
