/*
 * Builds a text-only privacy screen from two dictionary entries, read in a fixed order. It adds no
 * options, so the text view itself takes focus.
 */
package app.settings.menu.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ncc.tv.platform.R;

import app.content.loader.dictionary.Dictionary;
import app.mainmenu.BaseModuleFragment;
import app.settings.menu.SettingsOptions;

/**
 * Settings > Privacy: how viewing data is shared and how ads are personalised, as configured for
 * the operator.
 */
public class PrivacyFragment extends BaseModuleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingsOptions screen = new SettingsOptions(inflater, container, getString(R.string.settings_privacy_title));
        Dictionary dictionary = Dictionary.getInstance();
        StringBuilder body = new StringBuilder();
        // Missing or empty entries are skipped, and a blank line goes only between two present
        // texts. If only the ads text exists, the body is that text alone.
        for (String key : new String[]{"viewership_data_sharing_text", "personalized_ads_text"}) {
            String text = dictionary.getString(key);
            if (!TextUtils.isEmpty(text)) {
                if (body.length() > 0) {
                    body.append("\n\n");
                }
                body.append(text);
            }
        }
        // When both entries are empty the body is empty, and setText hides the view.
        screen.setText(body);
        // The screen adds no option buttons, so the text view is made focusable to be the focus
        // target.
        screen.text.setFocusable(true);
        screen.text.requestFocus();
        return screen.root;
    }

    @Override
    public String getTitle() {
        return "Settings/Privacy";
    }
}
