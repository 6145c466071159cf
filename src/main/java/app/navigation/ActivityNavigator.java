package app.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * Opens the app's screens by their deep links (see {@link CatchupUrlBuilder}).
 */
public final class ActivityNavigator {

    public static final String TAG = "ActivityNavigator";

    private ActivityNavigator() {
    }

    /**
     * Starts the screen of the deep link, with the intent flags, for a result when requestCode is
     * above 0; extras come from intent when given.
     */
    public static void start(Activity activity, String url, int[] flags, int requestCode, Intent intent) {
        if (activity == null || url == null) {
            return;
        }
        Intent target = intent != null ? new Intent(intent) : new Intent();
        target.setAction(Intent.ACTION_VIEW);
        target.setData(Uri.parse(url));
        target.setPackage(activity.getPackageName());
        if (flags != null) {
            for (int flag : flags) {
                target.addFlags(flag);
            }
        }
        try {
            if (requestCode > 0) {
                activity.startActivityForResult(target, requestCode);
            } else {
                activity.startActivity(target);
            }
        } catch (ActivityNotFoundException e) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "No screen for {}", url);
        }
    }

    public static void navigate(Activity activity, String url) {
        start(activity, url, null, 0, null);
    }

    public static void navigateTo(Activity activity, String url) {
        start(activity, url, null, 0, null);
    }

    public static void open(Activity activity, String url) {
        start(activity, url, null, 0, null);
    }
}
