/*
 * Continues a playback request once login resolution is done. If the profile manager says a
 * profile must be chosen, it opens profile selection and waits on the selection status through
 * ProfileSelectedAction; otherwise it calls PlaybackFlowController.startPlayback straight away.
 * The constructor captures every argument so the deferred call passes them on unchanged.
 */
package app.playback.flow;

import android.app.Activity;

import app.di.AppComponent;
import app.navigation.ActivityNavigator;
import app.navigation.CatchupUrlBuilder;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.ProfileManager;
import rx.functions.Action0;

public final class PlaybackStartAction implements Action0 {
    public final PlaybackFlowController.PlaybackCallback callback;
    public final boolean closeOnPlayback;
    public final ContentData content;
    public final Activity activity;
    public final int requestCode;

    public PlaybackStartAction(Activity activity, ContentData content, int requestCode, PlaybackFlowController.PlaybackCallback callback, boolean closeOnPlayback) {
        this.activity = activity;
        this.content = content;
        this.requestCode = requestCode;
        this.callback = callback;
        this.closeOnPlayback = closeOnPlayback;
    }

    @Override
    public final void call() {
        Activity activity = this.activity;
        int requestCode = this.requestCode;
        ContentData content = this.content;
        PlaybackFlowController.PlaybackCallback callback = this.callback;
        boolean closeOnPlayback = this.closeOnPlayback;
        ProfileManager profileManager = ((AppComponent) AppManager.component).getProfileManager();
        // The check is made when the action runs, not when it is built.
        if (profileManager.isProfileSelectionNeeded()) {
            ActivityNavigator.open(this.activity, CatchupUrlBuilder.buildProfileSelection());
            // The wait is stored in the controller's shared subscription, where
            // PlaybackFlowController.releaseSubscription can cancel it.
            PlaybackFlowController.subscription = profileManager.getProfileSelectionStatusObservable().subscribe(new ProfileSelectedAction(activity, content, requestCode, callback, closeOnPlayback));
        } else {
            PlaybackFlowController.startPlayback(activity, content, requestCode, callback, closeOnPlayback);
        }
    }
}
