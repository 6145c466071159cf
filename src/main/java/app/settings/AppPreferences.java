package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.symerex.client.connect.core.AppManager;

/**
 * Switches of the app's settings screen, stored in the default shared preferences under the key
 * given by a string resource. A switch that was never set is off.
 */
public final class AppPreferences {
    private AppPreferences() {
    }

    public static boolean read(int keyResId) {
        Context context = AppManager.getAppContext();
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(keyResId), false);
    }
}
