/*
 * Inflates the shared settings list layout and keeps its title, text and option-column views in
 * public fields, which fragments adjust directly. Each option is appended as a freshly inflated
 * button. Callers build the screen, add options in the order they should appear, then call
 * focusFirst so remote focus starts on the first one.
 */
package app.settings.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ncc.tv.platform.R;

/**
 * The plain list screen shared by the TV settings sub-screens: a title, an optional text and a
 * column of option buttons.
 */
public final class SettingsOptions {
    public final View root;
    public final TextView title;
    public final TextView text;
    public final LinearLayout options;

    public SettingsOptions(LayoutInflater inflater, ViewGroup container, CharSequence titleText) {
        root = inflater.inflate(R.layout.h5_settings_options, container, false);
        title = root.findViewById(R.id.settings_options_title);
        text = root.findViewById(R.id.settings_options_text);
        options = root.findViewById(R.id.settings_options_list);
        title.setText(titleText);
    }

    public void setText(CharSequence body) {
        text.setText(body);
        // Null or empty text hides the view, so a screen without body text shows no blank gap.
        text.setVisibility(body == null || body.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public Button addOption(CharSequence label, View.OnClickListener listener) {
        // Inflated against the options column so it gets that column's layout params, but it is
        // attached explicitly by addView below.
        Button button = (Button) LayoutInflater.from(root.getContext())
                .inflate(R.layout.h5_settings_option, options, false);
        button.setText(label);
        button.setOnClickListener(listener);
        options.addView(button);
        return button;
    }

    /**
     * Focus on the first option, if there is one.
     */
    public void focusFirst() {
        // With no options added, focus is left where it was.
        if (options.getChildCount() > 0) {
            options.getChildAt(0).requestFocus();
        }
    }
}
