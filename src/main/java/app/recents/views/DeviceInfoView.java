package app.recents.views;

import android.view.View;

import core.about.DeviceInfoViewHolder;

/**
 * The device information views of the phone's About screen: the same fragment_about views the TV
 * screen holds, so one DeviceInfoPresenter fills both.
 */
public class DeviceInfoView extends DeviceInfoViewHolder {

    public DeviceInfoView(View root) {
        super(root);
    }
}
