/*
 * Focus listener shared by settings menu items: when an item gains focus, it smooth-scrolls the
 * fragment's scroll view to that item's top edge.
 */
package app.settings.menu;

import android.view.View;

import java.util.Objects;

public final class FocusScrollListener implements View.OnFocusChangeListener {

    public final SettingsMenuFragment fragment;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        SettingsMenuFragment f = fragment;
        // Throws if no fragment was given, on every focus change, whether gained or lost.
        Objects.requireNonNull(f);
        if (hasFocus) {
            f.scrollView.smoothScrollTo(0, v.getTop());
        }
    }

    public FocusScrollListener(SettingsMenuFragment fragment) {
        this.fragment = fragment;
    }
}
