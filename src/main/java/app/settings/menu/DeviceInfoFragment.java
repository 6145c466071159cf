/*
 * Shows the device information screen: it inflates the about layout, wraps it in a
 * DeviceInfoViewHolder and binds a new DeviceInfoPresenter to that holder with the hosting
 * activity.
 */
package app.settings.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mainmenu.BaseModuleFragment;

import com.ncc.tv.platform.R;

import core.about.DeviceInfoViewHolder;
import app.recents.deviceinfo.DeviceInfoPresenter;

public class DeviceInfoFragment extends BaseModuleFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
        DeviceInfoPresenter presenter = new DeviceInfoPresenter();
        DeviceInfoViewHolder holder = new DeviceInfoViewHolder(v);
        // Focus is requested on the holder's focus view before the presenter binds, so the screen
        // opens with that view focused.
        holder.focusView.requestFocus();
        presenter.bind(holder, getActivity());
        return v;
    }

    @Override
    public String getTitle() {
        return "Device Info";
    }
}
