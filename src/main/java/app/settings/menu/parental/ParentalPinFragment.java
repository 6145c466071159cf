/*
 * Builds the parental settings screen for a profile that has a PIN. It offers two options, each
 * opening a new dialog on the hosting activity when clicked.
 */
package app.settings.menu.parental;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ncc.tv.platform.R;

import app.mainmenu.BaseModuleFragment;
import app.parental.ChangePinDialog;
import app.parental.TogglePinDialog;
import app.settings.menu.SettingsOptions;

/**
 * Settings > Parental Controls when a PIN is set: change the PIN, or switch parental controls
 * with it.
 */
public class ParentalPinFragment extends BaseModuleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingsOptions screen = new SettingsOptions(inflater, container, getString(R.string.settings_parental_title));
        screen.addOption(getString(R.string.settings_parental_change_pin),
                v -> new ChangePinDialog(requireActivity()).show());
        // The toggle dialog gets an empty completion callback, so this screen does nothing after
        // the toggle ends.
        screen.addOption(getString(R.string.settings_parental_toggle),
                v -> new TogglePinDialog(requireActivity(), () -> { }).show());
        // Focus starts on the change-PIN option, since it is added first.
        screen.focusFirst();
        return screen.root;
    }

    @Override
    public String getTitle() {
        return "Settings/Parental Controls";
    }
}
