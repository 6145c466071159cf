/*
 * Builds the parental setup screen. It shows explanatory text and a single option that opens the
 * PIN creation dialog on the hosting activity.
 */
package app.settings.menu.parental;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ncc.tv.platform.R;

import app.mainmenu.BaseModuleFragment;
import app.parental.CreatePinDialog;
import app.settings.menu.SettingsOptions;

/**
 * Settings > Parental Controls before a PIN exists: create one.
 */
public class ParentalSetupFragment extends BaseModuleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingsOptions screen = new SettingsOptions(inflater, container, getString(R.string.settings_parental_title));
        // setText shows the text view only when the resolved string is non-empty.
        screen.setText(getString(R.string.settings_parental_setup_text));
        screen.addOption(getString(R.string.settings_parental_create_pin),
                v -> new CreatePinDialog(requireActivity()).show());
        // Focus starts on the create-PIN option, the only one on the screen.
        screen.focusFirst();
        return screen.root;
    }

    @Override
    public String getTitle() {
        return "Settings/Parental Controls Setup";
    }
}
