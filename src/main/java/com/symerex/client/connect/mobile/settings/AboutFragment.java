/*
 * Shows device information: onCreateView inflates fragment_about, binds a new DeviceInfoPresenter
 * to a DeviceInfoView built over that root together with the host activity, and returns the root.
 */
package com.symerex.client.connect.mobile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ncc.tv.platform.R;

import app.recents.deviceinfo.DeviceInfoPresenter;
import app.recents.views.DeviceInfoView;
import app.ui.flow.BaseAppFragment;

public class AboutFragment extends BaseAppFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about, container, false);

        // The presenter is bound before the root is returned, so the view is filled when it is
        // created.
        DeviceInfoPresenter presenter = new DeviceInfoPresenter();
        presenter.bind(new DeviceInfoView(root), getActivity());
        return root;
    }


    @Override
    public void onTitleChanged(String title) {
        // nop
    }

    @Override
    public String getScreenName() {
        return "Device Info";
    }
}
