package core.about;

import android.view.View;
import android.widget.TextView;

import com.ncc.tv.platform.R;

/**
 * The views of the device information screen (layout fragment_about).
 */
public class DeviceInfoViewHolder {
    public final View root;
    /** The view that takes focus when the screen opens, so the remote can scroll it. */
    public final View focusView;
    public final TextView appVersion;
    public final TextView deviceModel;
    public final TextView deviceName;
    public final TextView deviceId;
    public final TextView osVersion;
    public final TextView accountId;
    public final TextView profileName;

    public DeviceInfoViewHolder(View root) {
        this.root = root;
        this.focusView = root.findViewById(R.id.about_content);
        this.appVersion = root.findViewById(R.id.about_app_version);
        this.deviceModel = root.findViewById(R.id.about_device_model);
        this.deviceName = root.findViewById(R.id.about_device_name);
        this.deviceId = root.findViewById(R.id.about_device_id);
        this.osVersion = root.findViewById(R.id.about_os_version);
        this.accountId = root.findViewById(R.id.about_account_id);
        this.profileName = root.findViewById(R.id.about_profile_name);
    }
}
