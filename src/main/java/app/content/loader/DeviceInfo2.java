package app.content.loader;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.symerex.client.connect.core.util.DeviceType;

/**
 * Facts about the device the app runs on: its id, name and model, and whether it is a TV.
 */
public class DeviceInfo2 {
    public final Context context;

    public DeviceInfo2(Context context) {
        this.context = context;
    }

    /** The Android id of the device, or "" when there is none. */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public String getDeviceName() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    public String getDeviceModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    /** True on Android TV and Fire TV (television UI mode or a leanback device). */
    public boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        // the configuration that the device's UI mode gives its resources (television qualifier)
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** The TV build of the app runs where this is true. */
    public boolean isSupported() {
        return isTv();
    }

    public boolean isFireTv() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && isTv();
    }

    /** Amazon devices ship without Google Play Services. */
    public boolean isPlayServicesUnsupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isTablet() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public DeviceType getDeviceType() {
        if (isFireTv()) {
            return DeviceType.FIRE_TV;
        }
        return isTablet() ? DeviceType.TABLET : DeviceType.MOBILE;
    }
}
