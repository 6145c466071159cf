/*
 * Owner of the inline views. InlinePresenter casts it to InlineModulePresenter to bind and unbind
 * them.
 */
package e.a.a.a.b.inline;

public interface InlineHost {
}
