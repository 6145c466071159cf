/*
 * Handles the overlay button according to the dialog mode that PermissionFlowStarter stored on the
 * shared PermissionHandler. Mode 1 asks the system for every critical permission, or ends the flow
 * when there are none. Mode 2 closes the overlay, clears the in-progress flag, completes the
 * pending callback, opens the app's system settings page and exits the app. Any other mode does
 * nothing.
 */
package app.content.loader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import app.logging.Logger2;
import app.content.ui.OverlayDialog;
import app.toast.alert.AlertBase;

import com.symerex.client.connect.core.log.event.EventConstants;

public final class PermissionDialogListener implements AlertBase.ButtonListener {

    private final PermissionHandler controller;

    private final Activity activity;

    public PermissionDialogListener(PermissionHandler controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onDialogButtonClicked(int buttonId) {
        EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
        int mode = controller.dialogMode;
        if (1 == mode) {
            Logger2.getInstance()
                    .log(PermissionHandler.TAG, level, "User pressed Give Permission button, requesting all critical permissions");
            if (!PermissionHandler.criticalPermissions.isEmpty()) {
                // Request code 1 identifies this request in the activity's permission result
                // callback.
                ActivityCompat.requestPermissions(activity, PermissionHandler.criticalPermissions.toArray(new String[0]), 1);
            } else {
                controller.finishPermissionFlow();
            }
        } else if (2 == mode) {
            Logger2 logger = Logger2.getInstance();
            String tag = PermissionHandler.TAG;
            logger.log(tag, level, "User Open System setting from permission overlay");
            Logger2.getInstance().log(tag, level, "Starting settings activity");
            OverlayDialog dialog = controller.permissionDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            // Clearing the flag lets a later PermissionFlowStarter call start a new flow.
            controller.flowInProgress = false;
            // The callback runs at most once, because it is cleared right after onComplete.
            PermissionHandler.Callback callback = controller.callback;
            if (callback != null) {
                callback.onComplete();
                controller.callback = null;
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI points the settings screen at this application's own details page.
            intent.setData(Uri.fromParts("package", activity.getApplication().getApplicationInfo().packageName, null));
            // fall back to the general settings screen when app details cannot be opened
            if (!activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent("android.settings.SETTINGS"));
            }
            Logger2.getInstance().log(tag, level, "Closing application");
            // The app exits right after settings is launched; by then the overlay is dismissed and
            // the callback has completed.
            AppUtils.exitApplication();
        }
    }
}
