/*
 * Contract for the inline detail view that InlinePresenter attaches, binds, resets and marks as
 * pending while it loads new program data.
 */
package e.a.a.a.b.inline;

import android.view.View;
import android.view.ViewGroup;

public interface InlineView {
    void attach(View view);

    void clear();

    ViewGroup getView();

    boolean isReady();

    boolean isVisible();

    void reset();

    void setFocusUpView(View view);

    void setOnNavigateDownListener(Runnable runnable);

    void setOnNavigateUpListener(Runnable runnable);

    void setPendingUpdate(boolean pending);
}
