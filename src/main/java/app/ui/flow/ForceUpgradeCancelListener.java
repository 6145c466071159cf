/*
 * Cancel handler on the force-upgrade screen. It broadcasts the FORCE_UPGRADE_CANCELLED action
 * through the process-local broadcast manager, then finishes the activity.
 */
package app.ui.flow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symerex.client.connect.mobile.ForceUpgradeActivity;

import java.util.Objects;

public final class ForceUpgradeCancelListener implements View.OnClickListener {

    public final ForceUpgradeActivity activity;

    public ForceUpgradeCancelListener(ForceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        // Fails fast with NullPointerException if the listener was built without an activity.
        Objects.requireNonNull(activity);
        Intent forceUpgradeCancelled = new Intent("com.symerex.mobiconnect.FORCE_UPGRADE_CANCELLED");
        // Sent before finish() while the activity is still usable as a Context;
        // LocalBroadcastManager delivers only to receivers in this process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(forceUpgradeCancelled);
        activity.finish();
    }
}
