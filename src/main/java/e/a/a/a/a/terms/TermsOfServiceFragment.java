/*
 * Shows the terms of service screen: it inflates the layout, fills the body from the dictionary
 * entry "terms_of_service_text" and gives a fixed title. Once the terms are accepted, it hides
 * header and navigation and, on resume, moves focus to the title. Left and right presses are
 * swallowed.
 */
package e.a.a.a.a.terms;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.ncc.tv.platform.R;

import app.recents.ChannelRouter;
import app.content.loader.dictionary.Dictionary;
import app.client.connect.common.core.recents.TermsState;
import app.mainmenu.BaseModuleFragment;

public class TermsOfServiceFragment extends BaseModuleFragment {


    // region Fields

    public LocalizedTextView titleText;
    // endregion

    // region Public Methods

    @Override
    public boolean onKeyDown(KeyEvent keyEvent) {
        // Left and right presses are consumed here; anything else is passed on but reported as unhandled
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        } else {
            super.onKeyDown(keyEvent);
            return false;
        }
    }

    @Override
    public String getTitle() {
        return "Terms of Service";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Acceptance is read from a new TermsState here, while onResume reads the startup
        // manager's terms state.
        if (new TermsState().isAccepted()) {
            showHeader = false;
            showNavigation = false;
        }

        View view = inflater.inflate(R.layout.terms_of_service_fragment, parent, false);
        // titleText is assigned only here, so onResume depends on onCreateView having run first.
        titleText = (LocalizedTextView) view.findViewById(R.id.terms_of_service_title_txt);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppManager.startupManager.getTermsState().isAccepted()) {
            titleText.requestFocus();
            ChannelRouter.applyFocus(titleText);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view passed in is the one onCreateView returned, so the body TextView is looked up
        // in the inflated terms layout.
        String tos = Dictionary.getInstance().getString("terms_of_service_text");
        TextView content = (TextView) view.findViewById(R.id.terms_of_service_body);
        content.setText(tos);
    }
    // endregion
}
