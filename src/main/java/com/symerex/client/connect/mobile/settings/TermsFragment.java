/*
 * Shows the terms of service: onCreateView inflates fragment_terms, and onViewCreated fills the
 * body text from the settings store's "terms_of_service_text" config string.
 */
package com.symerex.client.connect.mobile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.ncc.tv.platform.R;

import app.di.AppComponent;
import app.ui.flow.BaseAppFragment;

public class TermsFragment extends BaseAppFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The lookup is made on the view passed in, which is the layout that onCreateView just
        // inflated, so the body field exists at this point.
        TextView tos = (TextView) view.findViewById(R.id.terms_of_service_body);
        tos.setText(((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore()
                .getConfigString("terms_of_service_text"));
    }

    @Override
    public void onTitleChanged(String title) {
        // nop
    }

    /**
     * Title changes are ignored, and this name is what identifies the screen.
     */
    @Override
    public String getScreenName() {
        return "Terms of Service";
    }
}
