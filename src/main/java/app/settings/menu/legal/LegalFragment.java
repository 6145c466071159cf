/*
 * Builds Settings > Legal from SettingsOptions. It shows a single option, which pushes the Terms
 * of Service fragment through the session, cast to AppNavigator.
 */
package app.settings.menu.legal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ncc.tv.platform.R;

import app.AppNavigator;
import app.mainmenu.BaseModuleFragment;
import app.settings.menu.SettingsOptions;
import e.a.a.a.a.terms.TermsOfServiceFragment;

/**
 * Settings > Legal: the legal documents, starting with the Terms of Service.
 */
public class LegalFragment extends BaseModuleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingsOptions screen = new SettingsOptions(inflater, container, getString(R.string.settings_legal_title));
        screen.addOption(getString(R.string.settings_terms_of_service),
                v -> ((AppNavigator) session).navigateTo(new TermsOfServiceFragment(), true));
        // Puts focus on the only option.
        screen.focusFirst();
        return screen.root;
    }

    @Override
    public String getTitle() {
        // A fixed path string, distinct from the localized title shown on screen.
        return "Settings/Legal";
    }
}
