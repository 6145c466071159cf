package app.ui.modules;

import e.a.a.a.b.inline.InlineView;

/**
 * Runs after an inline panel was unbound: it is emptied and hidden, the rows scroll again and the
 * module's listener hears that it is gone.
 */
public final class ReleaseViewRunnable implements Runnable {
    public final InlineInfoModule module;
    public final InlineView inlineView;

    public ReleaseViewRunnable(InlineInfoModule module, InlineView inlineView) {
        this.module = module;
        this.inlineView = inlineView;
    }

    @Override
    public void run() {
        inlineView.clear();
        module.enableGridScroll();
        if (module.viewFactory != null) {
            module.viewFactory.onInlineHidden(inlineView);
        }
    }
}
