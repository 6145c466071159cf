/*
 * Rx action that starts the permission flow on the shared PermissionHandler unless one is already
 * running, and picks the dialog mode that PermissionDialogListener acts on later.
 */
package app.content.loader;

import android.app.Activity;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action0;

public final class PermissionFlowStarter implements Action0 {

    private final PermissionHandler controller;

    private final Activity activity;

    public PermissionFlowStarter(PermissionHandler controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void call() {
        EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
        // A repeated call while a flow runs only logs, so a second overlay is not shown.
        if (controller.flowInProgress) {
            Logger2.getInstance().log(PermissionHandler.TAG, level,
                    "Permission check flow is already in progress so preventing new flow");
        } else {
            controller.flowInProgress = true;
            Logger2.getInstance().log(PermissionHandler.TAG, level, "displaying permission info screen to user");
            // 1 requests the permissions, 2 sends the user to the system settings
            controller.dialogMode = 1;
            // The mode is 1 by default; a stored dont_ask_again_permission_mode of true switches
            // to the settings route, and an unset preference counts as false.
            if (UserPreferences.getInstance().preferences.getBoolean("dont_ask_again_permission_mode", false)) {
                controller.dialogMode = 2;
            }
            controller.showPermissionDialog(activity);
        }
    }
}
