/*
 * Keeps the latest upgrade-check result in a process-wide singleton. On request, it opens that
 * result's URL with a VIEW intent and then shuts the app down. upgradeCheck must be set before
 * openUpdateAndClose is called, because that method reads its url.
 */
package app.content.loader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.UpgradeCheck;

public final class UpgradeChecker {
    public static UpgradeChecker INSTANCE;
    public static final String TAG = "e.a.a.a.b.y1.d0";
    public UpgradeCheck upgradeCheck;

    public static synchronized UpgradeChecker getInstance() {
        UpgradeChecker upgradeChecker;
        // The block locks the same class monitor the synchronized method already holds; the lock
        // is reentrant, so this adds no blocking.
        synchronized (UpgradeChecker.class) {
            if (INSTANCE == null) {
                INSTANCE = new UpgradeChecker();
            }
            upgradeChecker = INSTANCE;
        }
        return upgradeChecker;
    }

    public void openUpdateAndClose(Activity activity) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.upgradeCheck.url));
        // NEW_TASK lets the viewer be started as its own task. CLEAR_TOP drops any activities
        // above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This call is outside the try, so a failure to start the viewer propagates and the app is
        // not closed.
        activity.startActivity(intent);
        // Errors while closing the app are only logged, since the update screen has already been
        // opened by this point.
        try {
            Intent closeIntent = new Intent("com.symerex.mobiconnect.CLOSE_APP");
            // Sent with LocalBroadcastManager, so only receivers registered with it in this
            // process get the close request.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(closeIntent);
            activity.finish();
        } catch (Exception e) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Failed to close app with exception {}", new Object[]{e.getMessage()});
        }
    }
}
