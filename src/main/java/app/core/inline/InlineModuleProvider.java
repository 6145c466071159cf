package app.core.inline;

import e.a.a.a.b.inline.InlineView;

/**
 * Binds inline info models into inline views and releases them again.
 */
public interface InlineModuleProvider {
    void bindView(InlineView view, InlineItem item);

    void unbindView(InlineView view);
}
