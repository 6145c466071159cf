/*
 * InlinePresenter calls these after binding a view on show and after unbinding it on hide.
 */
package e.a.a.a.b.inline;

public interface InlineListener {
    void onInlineHidden(InlineView inlineView);

    void onInlineShown(InlineView inlineView);
}
