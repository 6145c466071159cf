package app.content.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symerex.client.connect.core.AppManager;

/**
 * Small app-wide helpers: the app's version name, and closing the app.
 */
public final class AppUtils {
    public static final String ACTION_CLOSE_APP = "com.symerex.mobiconnect.CLOSE_APP";

    private AppUtils() {
    }

    /** The version name of the installed app, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName.trim() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Closes the app: the app lifecycle finishes every tracked activity when it receives the
     * close broadcast.
     */
    public static void exitApplication() {
        Context context = AppManager.Companion.getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CLOSE_APP));
        }
    }
}
