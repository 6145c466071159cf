/*
 * Handles the EULA accept click. With an active profile, it marks the profile accepted, sends the
 * update to the server and records acceptance locally only once the update completes. With no
 * profile, it records acceptance locally at once. In both cases it then logs a screen view on the
 * activity.
 */
package app.ui.flow;

import android.content.DialogInterface;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import app.content.loader.PreferenceStore;
import app.recents.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

public final class EulaAcceptListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;

    public EulaAcceptListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProfileManager manager = ProfileManager.getInstance();
        Profile activeProfile = manager.getActiveProfile();
        if (activeProfile != null) {
            activeProfile.eula_accepted = "true";
            // Callbacks run on the main thread. Errors are logged by EulaUpdateErrorHandler and
            // then absorbed by the empty onError, so a failed update leaves the local flag unset.
            manager.updateProfile(activeProfile).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(EulaUpdateErrorHandler.instance)
                    .toCompletable()
                    .doOnCompleted(AcceptEulaAction.instance).subscribe(Actions.empty(),
                                                                     Actions.empty());
        } else {
            PreferenceStore.getInstance().setEulaAccepted(true);
        }
        // Runs right away and does not wait for the server update.
        activity.logScreenView();
    }
}
