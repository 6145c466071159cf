package app.content.loader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Collections;
import java.util.List;

import app.content.loader.dictionary.Dictionary;
import app.content.ui.OverlayDialog;
import app.logging.Logger2;
import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks the user for the permissions the app cannot work without. A full-screen explanation is
 * shown first; its button requests the permissions (mode 1) or, after the user refused them for
 * good, opens the system settings (mode 2).
 */
public class PermissionHandler {

    public static final String TAG = "PermissionHandler";
    /** The request code of the permission request. */
    public static final int REQUEST_CODE = 1;

    /** The permissions the app needs: the location decides the guide's market area. */
    public static final List<String> criticalPermissions =
            Collections.singletonList(Manifest.permission.ACCESS_COARSE_LOCATION);

    /** Told once when the permission flow ends. */
    public interface Callback {
        void onComplete();
    }

    /** Told how a permission request ended. */
    public interface PermissionCallback {
        /** There was no screen to ask on; the request has to wait for the app to come back. */
        void onInterrupted();

        void onSuccess();
    }

    private static PermissionHandler instance;

    /** 1: the dialog's button requests the permissions; 2: it opens the system settings. */
    public int dialogMode = 1;
    public boolean flowInProgress;
    public Callback callback;
    public OverlayDialog permissionDialog;

    public static synchronized PermissionHandler getInstance() {
        if (instance == null) {
            instance = new PermissionHandler();
        }
        return instance;
    }

    public boolean hasPermissions() {
        Context context = AppManager.appContext;
        if (context == null) {
            return false;
        }
        for (String permission : criticalPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Runs the permission flow on the activity; the result goes to permissionCallback. */
    public Completable requestPermissions(final Activity activity, final PermissionCallback permissionCallback) {
        return Completable.fromAction(() -> {
            if (hasPermissions()) {
                if (permissionCallback != null) {
                    permissionCallback.onSuccess();
                }
                return;
            }
            if (activity == null || activity.isFinishing()) {
                if (permissionCallback != null) {
                    permissionCallback.onInterrupted();
                }
                return;
            }
            callback = () -> {
                if (permissionCallback == null) {
                    return;
                }
                if (hasPermissions()) {
                    permissionCallback.onSuccess();
                } else {
                    permissionCallback.onInterrupted();
                }
            };
            new PermissionFlowStarter(this, activity).call();
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** Shows the explanation of the permissions, its button acting as dialogMode says. */
    public void showPermissionDialog(Activity activity) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        Dictionary strings = Dictionary.getInstance();
        String button = dialogMode == 2
                ? strings.getString("permission_settings_button", "Open settings")
                : strings.getString("permission_give_button", "Give permission");
        permissionDialog = new OverlayDialog(activity,
                strings.getString("permission_title", "Permission needed"),
                strings.getString("permission_message", "The app needs your location to show the channels of your area."),
                button, new PermissionDialogListener(this, activity));
        permissionDialog.show();
    }

    /** Ends the flow: closes the explanation and tells the callback. */
    public void finishPermissionFlow() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
        flowInProgress = false;
        Callback done = callback;
        callback = null;
        if (done != null) {
            done.onComplete();
        }
    }

    /** The answer to the permission request: done when granted, else asks again (or for settings). */
    public void handleRequestResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    askAgain = true;
                }
            }
        }
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Permissions granted: {}", granted);
        if (granted) {
            finishPermissionFlow();
            return;
        }
        if (!askAgain) {
            PreferenceStore.getInstance().setPermissionDontAskAgain(true);
            dialogMode = 2;
        } else {
            dialogMode = 1;
        }
        showPermissionDialog(activity);
    }
}
