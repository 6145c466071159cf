/*
 * Handles the sign-out confirmation dialog. On the positive button it logs and tracks the choice,
 * records the last logged-in profile and marks the auth as user initiated. It then runs an Rx
 * chain: disable smart-lock auto sign-in, then log out through LogOutAction, with the result
 * delivered on the main thread to LogoutSubscriber. Any other button does nothing here.
 */
package app.settings.menu;

import android.app.Activity;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.login.SmartLockStoreKt;

import app.analytics.Analytics;
import app.logging.Logger2;
import app.toast.alert.AlertBase.ButtonListener;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public final class LogoutDialogListener implements ButtonListener {
    public final SettingsMenuFragment fragment;
    public final Activity activity;

    @Override
    public final void onDialogButtonClicked(int buttonId) {
        SettingsMenuFragment f = fragment;
        Activity act = activity;
        // Fails fast if the fragment is missing, even when a button other than yes was pressed.
        Objects.requireNonNull(f);
        // -1 is the positive ("yes") button
        if (buttonId == -1) {
            Logger2.getInstance().log("ProfileMenuFragment", EventConstants.LogLevel.INFO,
                    "User elected to logout, calling performLogoutSequence()", new Object[0]);
            Analytics.track("Settings/Sign Out Confirmation");
            Logger2.getInstance().eventTracker.screenViews.onNext(new ViewedScreenEvent("Settings/Sign Out Confirmation"));
            ProfileManager.setLastLoggedInProfile();
            Logger2.getInstance().appData.userInfo.UserInitiatedAuth = "Yes";
            // onErrorComplete turns a failure to disable auto sign-in into completion, so the
            // logout still runs; concatWith starts the logout only after that first step has
            // finished.
            SmartLockStoreKt.getSmartLockStore(act).disableAutoSignIn().onErrorComplete()
                    .concatWith(Completable.fromEmitter(new LogOutAction(f)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LogoutSubscriber(f));
        }
    }

    public LogoutDialogListener(SettingsMenuFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }
}
