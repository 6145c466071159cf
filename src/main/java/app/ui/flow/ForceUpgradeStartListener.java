/*
 * Start handler on the force-upgrade screen. It opens the update through UpgradeChecker and stores
 * the start time. It then derives the previous version and the upgrade duration into the
 * activity's fields, reports them to the logger's upgrade tracker and emits an
 * AppUpgradeStartedEvent.
 */
package app.ui.flow;

import android.view.View;

import com.symerex.client.connect.core.log.event.applifecycle.AppUpgradeStartedEvent;
import com.symerex.client.connect.mobile.ForceUpgradeActivity;

import app.content.loader.PreferenceStore;
import app.content.loader.UpgradeChecker;
import app.logging.Logger2;
import app.time.Clock;
import app.content.loader.AppUtils;

import java.util.Objects;

public final class ForceUpgradeStartListener implements View.OnClickListener {

    public final ForceUpgradeActivity activity;

    public ForceUpgradeStartListener(ForceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ForceUpgradeActivity activity = this.activity;
        Objects.requireNonNull(activity);
        PreferenceStore settingsStore = PreferenceStore.getInstance();
        UpgradeChecker.getInstance().openUpdateAndClose(activity);

        long now = Clock.serverTimeMillis();
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the reads below already see this start time.
        settingsStore.editor.putLong("app_upgrade_start_timestamp", now);
        settingsStore.editor.apply();
        String lastVersion = settingsStore.prefs.getString("LAST_LAUNCHED_APP_VERSION", "UNKNOWN");
        // A missing version key reads as "UNKNOWN", which is turned into an empty string.
        activity.fromVersion = lastVersion.equals("UNKNOWN") ? "" : lastVersion;

        // The start value has just been set to now, so this is the stored finish minus now. For
        // example, finish 5000 and now 9000 give -4000 and an empty string, as does a missing
        // finish (0). The result is positive only when the stored finish is later than now.
        long upgradeDuration = settingsStore.prefs.getLong("app_upgrade_finish_timestamp", 0L)
                - settingsStore.prefs.getLong("app_upgrade_start_timestamp", 0L);
        activity.upgradeDuration = (upgradeDuration > 0L) ? String.valueOf(upgradeDuration) : "";

        // Reports the current app version, the previous version and the possibly empty duration.
        Logger2.getInstance().upgradeTracker.update(AppUtils.getAppVersion(activity.getApplicationContext()),
                activity.fromVersion, activity.upgradeDuration, true);
        Logger2 logger = Logger2.getInstance();
        AppUpgradeStartedEvent event = new AppUpgradeStartedEvent();
        logger.events.subject.onNext(event);
    }
}
