/*
 * Hosts the main TV media session in a frame built in code and turns its playback states into what
 * the screen shows. onViewCreated creates the session, publishes its controller, registers
 * stateCallback and the quick channel change callback on the main-thread handler, subscribes to
 * in-home status changes and shows the splash; onDestroyView undoes each of these. Every PLAYING
 * or PAUSED state goes through onStateChanged, which uses lastRequest and lastPositionMs to spot a
 * new request and to start the next-episode lookup once near the end. The session field is handed
 * to PostRollPresenter in onViewCreated, so it has to be set before the view is created for the
 * presenter to get it.
 */
package app.marketing.playback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.AppManager;

import app.PlaybackStateListener;
import app.logging.Logger2;
import app.mainmenu.PlaybackSession;
import app.media.postroll.PostRollEpisodeFetcher;
import app.media.session.MediaSessionFactory;
import app.media.session.PlaybackSessionController;
import app.media.session.SessionStatus;
import app.playback.model.SessionModel;
import app.toast.alert.GenericAlert;
import app.tv.overlay.MediaSessionHolder;
import app.tv.overlay.QuickChannelChangeCallback;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The TV player behind the TV screens: it holds the main playback session and its video, shows a
 * spinner while a stream starts, the marketing splash while nothing plays, the next-episode
 * post-roll near the end of an episode, and a retry dialog when playback fails.
 */
public class BackgroundPlaybackFragment extends Fragment implements SessionStatus {
    /**
     * Used both as the log tag and as the name given to MediaSessionFactory.createSession.
     */
    public static final String TAG = "BackgroundPlaybackFragment";
    /** The post-roll is offered this long (seconds) before the end. */
    public static final long POST_ROLL_SECONDS = 10L;

    /** What follows the episode that is playing. */
    public static class NextEpisodeInfo {
        public final ContentData current;
        public final ContentData nextEpisode;

        public NextEpisodeInfo(ContentData current, ContentData nextEpisode) {
            this.current = current;
            this.nextEpisode = nextEpisode;
        }
    }

    /** The retry dialog of the player: one at a time, and a count of the retries made. */
    public static class PlaybackFragmentHandler {
        public final BackgroundPlaybackFragment fragment;
        /**
         * Raised by one on each onRetryStarted call.
         */
        public int retryAttempts;

        public PlaybackFragmentHandler(BackgroundPlaybackFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Returns without a dialog while another retry is pending or the fragment has no activity;
         * otherwise the callback is stored in pendingRetry, which blocks any further dialog while
         * it is set.
         */
        public void retryRequest(long requestTime, CharSequence title, String message, RetryCancelListener callback) {
            if (fragment.pendingRetry != null || fragment.getActivity() == null) {
                return;
            }
            fragment.pendingRetry = callback;
            GenericAlert.Builder builder = new GenericAlert.Builder();
            builder.title = title != null ? title.toString() : null;
            builder.message = message;
            builder.setButtonTextIds(R.string.retry, -1, R.string.close);
            // Only the positive (Retry) button retries; any other button value goes to onCancel.
            builder.buttonListener = which -> {
                if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                    callback.onRetry();
                } else {
                    callback.onCancel();
                }
            };
            builder.show(fragment.getActivity());
        }
    }

    /**
     * Main-looper handler: the controller callbacks are registered on it so states arrive on the
     * UI thread, and onDestroyView drops everything posted to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PlaybackFragmentHandler fragmentHandler = new PlaybackFragmentHandler(this);

    /** The TV screen playback belongs to, and who hears about it (set by the hosting screen). */
    public PlaybackSession session;
    public PlaybackStateListener stateListener;

    public FrameLayout videoFrame;
    public View loadingView;
    public SimpleDraweeView splashView;
    public FrameLayout postRollContainer;
    public MediaSessionFactory.Session mediaSession;
    public PostRollPresenter postRollPresenter;
    public NextEpisodeInfo nextEpisodeInfo;
    /**
     * The session model of the last PLAYING or PAUSED state; compared by reference to detect that
     * a new request has started.
     */
    public SessionModel lastRequest;
    /**
     * Position of the last PLAYING or PAUSED state, used to work out the time left for the
     * post-roll.
     */
    public long lastPositionMs;
    public RetryCancelListener pendingRetry;
    public Subscription inHomeSubscription;
    /**
     * Set once the next-episode lookup for the current request has begun and kept after it
     * completes, so the lookup runs at most once per request; cleared when a new request plays or
     * playback stops.
     */
    public Subscription postRollSubscription;
    public final MediaSessionHolder overlayHolder = new MediaSessionHolder();

    public final MediaControllerCompat.Callback stateCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A null state carries nothing to act on and is ignored.
            if (state != null) {
                onStateChanged(state);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0xFF000000);
        videoFrame = new FrameLayout(inflater.getContext());
        // Children are stacked in the order added: video at the bottom, then splash, post-roll,
        // helper frame, and the spinner on top.
        root.addView(videoFrame, match());
        splashView = new SimpleDraweeView(inflater.getContext());
        splashView.setVisibility(View.GONE);
        root.addView(splashView, match());
        postRollContainer = new FrameLayout(inflater.getContext());
        root.addView(postRollContainer, match());
        FrameLayout helperFrame = new FrameLayout(inflater.getContext());
        // The only child given an id, so it can be looked up by that id.
        helperFrame.setId(R.id.ui_helper_overlay_frame);
        root.addView(helperFrame, match());
        ProgressBar spinner = new ProgressBar(inflater.getContext());
        spinner.setVisibility(View.GONE);
        root.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // The spinner starts hidden and is what the state handling shows and hides as loadingView.
        loadingView = spinner;
        return root;
    }

    static FrameLayout.LayoutParams match() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here because it needs videoFrame; passing this as SessionStatus lets the session
        // ask isSessionActive.
        mediaSession = MediaSessionFactory.createSession(requireActivity(), videoFrame, TAG, MediaSessionType.MAIN, this);
        PlaybackSessionController controller = mediaSession.getSession();
        // Publishes the controller globally; onDestroyView clears it only if it is still this one.
        player.session.MediaSessionHolder.getInstance().setSession(controller);
        postRollPresenter = new PostRollPresenter(session, this, postRollContainer);
        controller.mediaController.registerCallback(stateCallback, handler);
        overlayHolder.controller = controller.mediaController;
        overlayHolder.callback = new QuickChannelChangeCallback(overlayHolder, controller, getChildFragmentManager());
        controller.mediaController.registerCallback(overlayHolder.callback, handler);
        // In-home changes are handled on the main thread; errors go to InHomeStatusErrorHandler.
        inHomeSubscription = ProfileManager.getInstance().getInHomeStatusChangedPublisher()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inHome -> onInHomeChanged(inHome), InHomeStatusErrorHandler.INSTANCE);
        // The splash is up from the start, before any playback state arrives.
        showSplash();
    }

    @Override
    public void onDestroyView() {
        if (inHomeSubscription != null) {
            inHomeSubscription.unsubscribe();
            inHomeSubscription = null;
        }
        if (postRollSubscription != null) {
            postRollSubscription.unsubscribe();
            postRollSubscription = null;
        }
        if (postRollPresenter != null) {
            postRollPresenter.hide();
        }
        if (mediaSession != null) {
            PlaybackSessionController controller = mediaSession.getSession();
            controller.mediaController.unregisterCallback(stateCallback);
            if (overlayHolder.callback != null) {
                controller.mediaController.unregisterCallback(overlayHolder.callback);
            }
            // Another session may have been published since; only our own controller is removed.
            if (player.session.MediaSessionHolder.getInstance().session == controller) {
                player.session.MediaSessionHolder.getInstance().setSession(null);
            }
            mediaSession.release();
            mediaSession = null;
        }
        // Drops posted runnables so none runs against the destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** A blocking overlay (the post-roll) is up, so the player does not resume on its own. */
    @Override
    public boolean isSessionActive() {
        return postRollPresenter != null && postRollPresenter.isShowing();
    }

    void onStateChanged(PlaybackStateCompat state) {
        // Null once the session has been released; the branches below allow for that.
        PlaybackSessionController controller = mediaSession != null ? mediaSession.getSession() : null;
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_CONNECTING:
            case PlaybackStateCompat.STATE_BUFFERING:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_PAUSED:
                // Posted rather than run inline, so they run after this state callback returns.
                handler.post(new HideViewRunnable(this));
                handler.post(new ResetPreviewRunnable(this));
                if (controller != null) {
                    // A new SessionModel object counts as a new request even for the same content;
                    // the first state after a null lastRequest always does.
                    if (controller.sessionModel != lastRequest) {
                        // Ending the old lookup clears the once-per-request guard so the new
                        // request can get its own post-roll.
                        if (postRollSubscription != null) {
                            postRollSubscription.unsubscribe();
                            postRollSubscription = null;
                        }
                        // Must run before lastRequest is replaced below: onPlaying compares the
                        // previous request's channel with the new one.
                        onPlaying(controller.sessionModel);
                    }
                    lastRequest = controller.sessionModel;
                }
                lastPositionMs = state.getPosition();
                // Checked on every PLAYING or PAUSED state; checkPostRoll's own guards keep it to
                // one lookup.
                checkPostRoll(controller);
                break;
            case PlaybackStateCompat.STATE_ERROR:
                loadingView.setVisibility(View.GONE);
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "playback error {}: {}", state.getErrorCode(),
                        state.getErrorMessage());
                long now = System.currentTimeMillis();
                CharSequence title = getString(R.string.media_error_title);
                String message = state.getErrorMessage() != null ? state.getErrorMessage().toString()
                        : getString(R.string.media_error_message);
                // The current time goes in as the request time and, with the title and message,
                // into the RetryCancelListener.
                fragmentHandler.retryRequest(now, title, message, new RetryCancelListener(fragmentHandler, now, title, message));
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                loadingView.setVisibility(View.GONE);
                showSplash();
                break;
            default:
                break;
        }
    }

    /**
     * A new request plays: it is the content of the screen's playback, and the live channel that
     * played before it is remembered as the profile's previous channel ("last channel" tunes it).
     */
    void onPlaying(SessionModel model) {
        // A null model is ignored, though the caller still stores it as lastRequest.
        if (model == null) {
            return;
        }
        if (session != null) {
            session.currentContent = model.getContentData();
        }
        // Example: channel A then channel B stores A as previous; A then A again stores nothing,
        // and two null channel ids count as equal.
        if (lastRequest != null && !java.util.Objects.equals(lastRequest.getChannelId(), model.getChannelId())) {
            rememberChannel(lastRequest);
        }
    }

    /** The live channel of a request that plays no more becomes the profile's previous channel (auto-tune tunes it too). */
    void rememberChannel(SessionModel model) {
        String channelId = model.getChannelId();
        // Only live, non-catch-up requests with a channel id are stored.
        if (model.mediaType == MediaConstants.MEDIA_TYPE.LIVE && !model.isCatchup && channelId != null) {
            new app.core.profile.LocalProfileStore(app.content.loader.PreferenceStore.getInstance())
                    .setPreviousChannel(ProfileManager.getInstance().getActiveProfileId(), channelId);
        }
    }

    /** Near the end of an on-demand or recorded episode, the next episode is looked up once and offered. */
    void checkPostRoll(PlaybackSessionController controller) {
        // Skips when a lookup for this request has already started, and for live streams.
        if (controller == null || controller.sessionModel == null || postRollSubscription != null
                || controller.sessionModel.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
            return;
        }
        long durationMs = controller.mediaController.getMetadata() != null
                ? controller.mediaController.getMetadata().getLong(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION) : 0L;
        // Example: duration 1,800,000 ms and position 1,791,000 ms leave 9,000 ms, within 10,000,
        // so the lookup starts; at 1,789,000 ms, 11,000 ms remain and it waits. Missing metadata
        // gives 0 and no lookup.
        if (durationMs <= 0 || durationMs - lastPositionMs > POST_ROLL_SECONDS * 1000L) {
            return;
        }
        ContentData current = controller.sessionModel.currentPlayingItem;
        postRollSubscription = new PostRollEpisodeFetcher().getNextEpisode(current)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next -> {
                    // The result can arrive after the fragment is detached; then, or when there is
                    // no next episode, nothing is shown.
                    if (next != null && isAdded()) {
                        nextEpisodeInfo = new NextEpisodeInfo(current, next);
                        postRollPresenter.show(next);
                    }
                }, NextEpisodeErrorHandler.INSTANCE);
    }

    void onInHomeChanged(Boolean inHome) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "in-home status changed to {}", inHome);
        // A status change can arrive after detach, when the views must not be touched.
        if (!isAdded()) {
            return;
        }
        // The splash shows the tiles of the new status.
        if (splashView.getVisibility() == View.VISIBLE) {
            showSplash();
        }
    }

    /** Marketing tiles while nothing plays: anonymous, out-of-home or in-home tiles. */
    public void showSplash() {
        if (splashView == null) {
            return;
        }
        int index;
        // Tile index 0 when not logged in, 1 when logged in out of home, 2 when logged in at home.
        if (AppManager.dependencies.getLoginController().getLoginStatus() != LoginStatus.LoggedIn) {
            index = 0;
        } else {
            index = ProfileManager.getInstance().isUserInHome() ? 2 : 1;
        }
        splashView.setVisibility(View.VISIBLE);
        SplashTileLoader.getInstance().loadSplashTile(index, splashView);
    }

    public NextEpisodeInfo getNextEpisodeInfo() {
        return nextEpisodeInfo;
    }

    /** The TV app was left (Home, another app): what plays ends, as leaving the player does. */
    @Override
    public void onStop() {
        // Leaving the app stops playback, so coming back shows the splash rather than resuming.
        finishPlayback();
        super.onStop();
    }

    /** Stops what plays now (the post-roll goes away with it); a live channel becomes the previous one. */
    public void stopCurrentPlayback() {
        // lastRequest is left as it is, so its live channel is remembered before the stop request
        // is sent.
        if (lastRequest != null) {
            rememberChannel(lastRequest);
        }
        if (postRollSubscription != null) {
            postRollSubscription.unsubscribe();
            postRollSubscription = null;
        }
        if (postRollPresenter != null) {
            postRollPresenter.hide();
        }
        if (mediaSession != null) {
            mediaSession.getSession().mediaController.getTransportControls().stop();
        }
    }

    /** Playback is over: it stops and the splash comes back. */
    public void finishPlayback() {
        stopCurrentPlayback();
        // Cleared only here, so stopCurrentPlayback alone keeps the last next-episode info.
        nextEpisodeInfo = null;
        showSplash();
    }

    /** A retry started playback again. */
    public void onRetryStarted() {
        // Counts retries only; the spinner shows until the next state hides it.
        fragmentHandler.retryAttempts++;
        loadingView.setVisibility(View.VISIBLE);
    }
}
