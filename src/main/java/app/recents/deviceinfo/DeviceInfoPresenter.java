/*
 * Fills the device information screen's text views with formatted strings for the app, device and
 * OS version. The account and profile rows come from the active profile. set writes each row,
 * hiding the row when it has no text and showing it when it does.
 */
package app.recents.deviceinfo;

import android.app.Activity;
import android.os.Build;
import android.widget.TextView;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import app.content.loader.AppUtils;
import app.content.loader.DeviceInfo2;
import core.about.DeviceInfoViewHolder;

/**
 * Fills the device information screen: app version, device, system version and the account and
 * profile signed in.
 */
public class DeviceInfoPresenter {

    public void bind(DeviceInfoViewHolder holder, Activity activity) {
        // Every string and the device context come from the activity, so without one nothing is
        // bound.
        if (activity == null) {
            return;
        }
        DeviceInfo2 device = new DeviceInfo2(activity.getApplicationContext());
        set(holder.appVersion, activity.getString(R.string.about_app_version, AppUtils.getAppVersion(activity)));
        set(holder.deviceModel, activity.getString(R.string.about_device_model, device.getDeviceModel()));
        set(holder.deviceName, activity.getString(R.string.about_device_name, device.getDeviceName()));
        set(holder.deviceId, activity.getString(R.string.about_device_id, device.getDeviceId()));
        set(holder.osVersion, activity.getString(R.string.about_os_version, Build.VERSION.RELEASE));
        ProfileManager profileManager = ProfileManager.getInstance();
        // With no profile manager or no active profile, both rows below get null text and are
        // hidden.
        Profile profile = profileManager != null ? profileManager.getActiveProfile() : null;
        set(holder.accountId, profile != null ? activity.getString(R.string.about_account_id, profile.account_id) : null);
        set(holder.profileName, profile != null ? activity.getString(R.string.about_profile_name, profile.user_nick_name) : null);
    }

    /**
     * A null view is skipped, so a holder without one of the rows still binds.
     */
    public static void set(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        // Null text collapses the row to GONE so it takes no space. A later bind with text makes
        // it VISIBLE again.
        view.setVisibility(text == null ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
