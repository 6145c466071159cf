/*
 * Clears the sign-out item's selected state when the sign-out dialog is dismissed, whichever
 * button closed it.
 */
package app.settings.menu;

import android.content.DialogInterface;

public final class MenuDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsMenuFragment fragment;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        SettingsMenuFragment f = fragment;
        f.signOutView.setSelected(false);
    }

    public MenuDismissListener(SettingsMenuFragment fragment) {
        this.fragment = fragment;
    }
}
