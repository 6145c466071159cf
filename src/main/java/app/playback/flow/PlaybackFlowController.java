/*
 * Drives a playback request from a user action to the playback screen. resolvePlaybackWithCallback
 * first runs an interactive login resolution, and its PlaybackStartAction then either waits for
 * profile selection or calls startPlayback. startPlayback loads the content, runs playback
 * resolution and opens the playback screen, adding a profile selection step when one is needed.
 * The static subscription holds the pending profile selection wait that releaseSubscription
 * cancels. Errors are routed to a share-options dialog, a coded error dialog or a generic retry
 * dialog.
 */
package app.playback.flow;

import android.app.Activity;
import android.content.Intent;

import app.details.network.DetailsActivity;
import app.di.AppComponent;
import app.logging.Logger2;
import app.core.dialog.RetryAction;
import app.core.dialog.builder.DialogBuilder;
import app.navigation.ActivityNavigator;
import app.navigation.CatchupUrlBuilder;
import app.recents.network.NetworkAddressHolder;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.VideoOnDemandData;
import player.session.PlaybackErrorHandler;
import player.session.content.ContentRepository;
import player.session.content.ContentRequest;
import player.session.resolver.PlaybackResolverBuilder;
import player.session.resolver.steps.LoginResolverStep;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PlaybackFlowController {
    public static final String TAG = "c1";
    /**
     * Set on each successful startPlayback from the program id, or else the VOD id; left unchanged
     * when the content has neither.
     */
    public static String currentContentId = "";
    /**
     * Holds the current profile selection wait; releaseSubscription unsubscribes it and resets it
     * to null.
     */
    public static Subscription subscription;

    public interface PlaybackCallback {
        void onError(Throwable th);

        void onSuccess();
    }

    /**
     * Plain entry point with position 0, no callback and closeOnPlayback false; the retry dialog
     * also calls this.
     */
    public static Subscription resolvePlayback(Activity activity, ContentData content) {
        return resolvePlaybackWithCallback(activity, content, 0, null, false);
    }

    /**
     * requestCode is carried down to startPlayback, where it becomes the media_last_seek_position
     * extra.
     */
    public static Subscription resolvePlaybackWithCallback(Activity activity, ContentData content, int requestCode, PlaybackCallback callback, boolean closeOnPlayback) {
        if (content != null) {
            PlaybackResolverBuilder resolverBuilder = new PlaybackResolverBuilder();
            LoginController loginController = ((AppComponent) AppManager.component).getLoginController();
            resolverBuilder.interactive = true;
            // The resolver is interactive and runs the login step first; PlaybackStartAction
            // carries every argument on to the profile check and startPlayback.
            return resolverBuilder.resolveWith(new LoginResolverStep(loginController)).doOnSubscribe(ResultMapper.INSTANCE).subscribe(new PlaybackStartAction(activity, content, requestCode, callback, closeOnPlayback));
        }
        // Null content never starts resolution: the callback, if there is one, gets an
        // IllegalArgumentException, and the caller receives null instead of a subscription.
        if (callback != null) {
            callback.onError(new IllegalArgumentException("ContentData is required"));
        }
        return null;
    }

    public static Subscription resolvePlaybackSilently(Activity activity, ContentData content, boolean closeOnPlayback) {
        return resolvePlaybackWithCallback(activity, content, 0, null, closeOnPlayback);
    }

    public static void startPlayback(Activity activity, ContentData contentData, int requestCode, PlaybackCallback playbackCallback, boolean closeOnPlayback) {
        // A one-element array lets the error lambda below record a failure, because locals
        // captured by a lambda must be effectively final.
        final boolean[] loadFailed = new boolean[1];
        // Loading runs on the io scheduler and is observed on the main thread. Both doOnError
        // steps sit before the resolve step, so they see only load errors, and loadFailed lets
        // onError tell the two stages apart.
        ContentRepository.load(contentData).flatMap(new ContentRequest(false)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(new PlaybackFailureAction(activity, contentData, closeOnPlayback)).doOnError(th -> loadFailed[0] = true)
                .flatMap(new PlaybackResolveFunc(activity)).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber() {
            @Override
            public void onSuccess(Object result) {
                ContentData content = (ContentData) result;
                ProgramData program = content.program;
                if (program != null) {
                    currentContentId = program.id;
                } else {
                    VideoOnDemandData vod = content.vod;
                    if (vod != null) {
                        currentContentId = vod.id;
                    }
                }
                // Any earlier profile selection wait is cancelled before a new navigation starts.
                releaseSubscription();
                if (activity instanceof DetailsActivity) {
                    ((DetailsActivity) activity).contentTracker.track(content);
                }
                Intent intent = new Intent();
                intent.putExtra("should_start_playback", true);
                intent.putExtra("close_details_on_playback_ended", closeOnPlayback);
                intent.putExtra("media_last_seek_position", requestCode);
                // The same flags array goes to both navigation branches and to
                // ProfileSelectionAction.
                int[] flags = new int[]{536870912};
                ProfileManager profileManager = ((AppComponent) AppManager.component).getProfileManager();
                // When a profile must be chosen first, the profile selection screen opens, and
                // ProfileSelectionAction launches playback once the status observable reports
                // true.
                if (profileManager.isProfileSelectionNeeded()) {
                    subscription = profileManager.getProfileSelectionStatusObservable().subscribe(new ProfileSelectionAction(activity, content, flags, intent));
                    ActivityNavigator.start(activity, CatchupUrlBuilder.buildProfileSelection(), flags, 0, null);
                } else {
                    ActivityNavigator.start(activity, CatchupUrlBuilder.buildPlayback(content, null, true), flags, 0, intent);
                }
                // The callback fires as soon as navigation has started, even while profile
                // selection is still pending.
                if (playbackCallback != null) {
                    playbackCallback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable th) {
                // Only one error display is chosen: none after a load failure, the playback error
                // screen for a PlaybackException, none for a PlaybackResolverException raised
                // during resolution, and handlePlaybackError for anything else.
                if (loadFailed[0]) {
                    // PlaybackFailureAction has already shown the load error.
                } else if (th instanceof PlaybackException) {
                    // The stored network address is reset before the error is shown.
                    NetworkAddressHolder.current.reset();
                    PlaybackErrorHandler.showError(activity, th);
                } else if (!(th instanceof PlaybackResolverException)) {
                    handlePlaybackError(th, activity, contentData, closeOnPlayback);
                }
                // Logging and the callback run for every error, whichever branch ran above; the
                // message uses getCause(), which can be null.
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Error playing content. Message: " + th.getCause(), new Object[0]);
                if (playbackCallback != null) {
                    playbackCallback.onError(th);
                }
            }
        });
    }

    /**
     * closeOnPlayback is passed to the dialog helpers, and contentData is used only by the retry
     * action.
     */
    public static void handlePlaybackError(Throwable error, Activity activity, ContentData contentData, boolean closeOnPlayback) {
        if (error instanceof PlaybackResolverException) {
            PlaybackResolverException baseException = (PlaybackResolverException) error;
            // Shared content ends the resolution to let the user pick one of its playback options.
            if (baseException.getReason() == PlaybackResolverException.Reason.SHOW_PLAYBACK_OPTIONS) {
                new ShareDialogLauncher(activity, closeOnPlayback).handleResolverError(activity, baseException.getReason(), baseException.getPayload());
                return;
            }
            // Every other resolver reason shows an error built from the exception's code and
            // message.
            new FilterUtils(activity, closeOnPlayback).showError(activity, baseException.getErrorCode(), baseException.getErrorMessage());
            return;
        }
        DialogBuilder dialogBuilder = new DialogBuilder("MobilePlaybackFlowController error " + error);
        // Retry restarts from resolvePlayback, so it uses position 0, no callback and
        // closeOnPlayback false, whatever the original call used.
        Action0 retry = () -> resolvePlayback(activity, contentData);
        dialogBuilder.retryAction = new RetryAction(retry);
        dialogBuilder.error = error;
        dialogBuilder.build().show(activity);
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Playback Resolution failed with error: " + error, new Object[0]);
    }

    /**
     * Calling this again after a release does nothing, because the field is already null.
     */
    public static void releaseSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
