/*
 * Runs the phone player as a fragment that owns one main media session, created in onViewCreated
 * and released in onDestroyView. startPlayback records the request and plays it once the view
 * exists: from IDLE it goes full screen, and it builds the controls if there are none; a request
 * recorded earlier, or saved across recreation, is started by onViewCreated. Session events and
 * MediaController error states drive the loading view, the controls and the error dialog. Control
 * visibility goes through posts on one main-looper handler, with an idle timeout and a settle step
 * after each fade. releasePlaybackUi stops everything, returns the mode to IDLE and removes the
 * fragment.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.ui.alert.ErrorType;

import java.util.List;

import app.base.core.engine.tracks.AudioTrack;
import app.logging.Logger2;
import app.marketing.playback.PinController;
import app.media.ContentMatcher;
import app.media.postroll.PostRollEpisodeFetcher;
import app.media.session.MediaSessionFactory;
import app.media.session.PlaybackSessionController;
import app.playback.flow.ControlsAnimationListener;
import app.playback.flow.ControlsClickListener;
import app.playback.flow.ErrorDismissListener;
import app.playback.flow.ErrorHandlerAction;
import app.playback.flow.ErrorMessageLogger;
import app.playback.flow.ErrorRetryAction;
import app.playback.flow.FragmentHolder;
import app.playback.flow.FragmentResumeTask;
import app.playback.flow.FragmentTouchListener;
import app.playback.flow.MobilePlaybackController;
import app.playback.flow.NextEpisodeErrorLogger;
import app.playback.flow.PlaybackEventListener;
import app.playback.flow.PlaybackLayout;
import app.playback.flow.PlaybackStartTask;
import app.playback.flow.PlaybackTouchListener;
import app.playback.flow.PlayerControlsUpdater;
import app.playback.flow.PlayerResetAction;
import app.playback.flow.ProfileResultAction;
import app.playback.flow.ResumeAction;
import app.playback.flow.SystemUiVisibilityListener;
import app.playback.main.PlaybackScreen;
import app.content.loader.PlaybackDismissCallback;
import app.toast.alert.ErrorAlert;
import player.session.ContentSessionMapper;
import player.session.audio.AudioTrackModel;
import player.session.content.ContentRepository;
import player.session.task.ContentTiming;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The phone player screen. It hosts a main playback session (its video goes into the screen's
 * video frame) and the player controls (inline or full screen), which drive the session through
 * its MediaController. It shows loading and errors (retry or leave), hides the controls when idle,
 * offers the next episode at the end, checks after an interruption whether the content can go on,
 * and asks for the PIN when a profile switch makes the content restricted.
 */
public class MobilePlaybackFragment extends Fragment {
    /**
     * This is both the log tag and the fragment tag that playLink looks up, so a player that is
     * already attached is reused instead of a second one being added.
     */
    public static final String TAG = "MobilePlaybackFragment";

    /** How long the controls stay up without interaction while playing. */
    public static final long CONTROLS_TIMEOUT_MS = 3000L;
    /**
     * This is the length of both alpha fades. updateControlsVisibility settles the controls 50 ms
     * after it, at 300 ms.
     */
    public static final long FADE_DURATION_MS = 250L;
    /**
     * Both keys are written only while a request is set, and onCreate restores the mode only when
     * the URI came back too.
     */
    static final String STATE_MEDIA_URI = "media_uri";
    static final String STATE_MODE = "playback_mode";

    /** The player's presentation: nothing playing, inline (above other content) or full screen. */
    public enum PlaybackMode {
        IDLE,
        INLINE,
        FULLSCREEN
    }

    /** The screen around the player: it is told when the player goes full screen or back. */
    public interface PlaybackHost {
        /**
         * The host is called with true on entering full screen, and with false on going inline or
         * on release from full screen.
         */
        void setFullscreen(boolean fullscreen);
    }

    /** What plays (or last played): for the next episode and the profile check. */
    public static class PlaybackInfo {
        /**
         * This is filled from the session's content when playback starts and is kept after the
         * end, so onPlaybackCompleted and the next-episode request still see the finished item.
         */
        public ContentData content;
        /**
         * This is the content's contentId, or its id when contentId is null.
         */
        public String contentId;
    }

    /** The controls' answers: back, details, next episode, and any tap (which keeps them up). */
    public static class ControlsListener implements MobilePlaybackControlsView.ControlsListener,
            MobilePlaybackControlsView.PlaybackControlsListener {
        public final MobilePlaybackFragment fragment;

        public ControlsListener(MobilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBackRequested() {
            // Back goes through dispatchBack so that a PlaybackLayout host tied to this fragment
            // handles it first.
            fragment.dispatchBack();
        }

        @Override
        public void onDetailsRequested() {
            // The details show below the inline player.
            fragment.handler.post(new FragmentResumeTask(fragment));
        }

        @Override
        public void onNextEpisodeRequested() {
            fragment.playNextEpisode(fragment.getPlaybackInfo());
        }

        @Override
        public void onControlsInteraction() {
            // Any tap on the controls restarts the 3-second countdown that hides them.
            fragment.restartControlsTimeout();
        }
    }

    /** Hands out the controller that commands the session (play, pause, seek). */
    public class PlayerHolder {
        /**
         * This is null until setupControls has run, and it is null again after onDestroyView.
         */
        public MobilePlaybackController getPlayer() {
            return playbackController;
        }
    }

    /**
     * All timeouts, fades and deferred tasks are posted to this one main-looper handler, so
     * onDestroyView can drop every pending one with removeCallbacksAndMessages(null).
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PlayerHolder playerHolder = new PlayerHolder();
    public final PlaybackInfo playbackInfo = new PlaybackInfo();
    public final ControlsListener controlsListener = new ControlsListener(this);
    /** The audio tracks of what plays, shown by the controls' audio options. */
    public final AudioTrackModel audioModel = new AudioTrackModel();
    /**
     * A caller may set the host before the view exists; otherwise onViewCreated takes the activity
     * when it implements PlaybackHost, or else creates a PlaybackLayout.
     */
    public PlaybackHost playbackHost;
    /**
     * Restored in onCreate. While it is IDLE, the next startPlayback switches to full screen.
     */
    public PlaybackMode playbackMode = PlaybackMode.IDLE;
    /** The session of this screen and its handle. */
    public MediaSessionFactory.Session mediaSession;
    /**
     * This is null before onViewCreated and after onDestroyView, and several methods treat a null
     * value as having no screen to play in.
     */
    public PlaybackSessionController player;
    public MobilePlaybackControlsView controlsView;
    /**
     * setupControls rebuilds this with each new controls view and releases the old one first.
     */
    public MobilePlaybackController playbackController;
    /**
     * This is the wanted visibility of the controls; the posted updater and the settle runnable
     * bring the view in line with it.
     */
    public boolean controlsVisible;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    /** The frame the session's video is put in. */
    public FrameLayout playbackVideoView;
    public ViewGroup controlsContainer;
    public View loadingView;
    public View nextEpisodeButton;
    /**
     * There is one detector per half of the video, so a double tap knows which way to seek.
     */
    public GestureDetector fastForwardDetector;
    public GestureDetector rewindDetector;
    /** The playback request playing, and its options. */
    public Uri mediaUri;
    /**
     * This is never null once startPlayback has run, and tryPlayContent passes it on to the next
     * item.
     */
    public PlaybackConfiguration playbackConfiguration;
    /**
     * This is true only for live content that is not catch-up; live content never offers a next
     * episode.
     */
    public boolean isLive;
    /** Live content played from an earlier point (start over). */
    public boolean startedOver;
    /** The screen was left while playing; on return it checks whether the content can go on. */
    public boolean interrupted;
    /**
     * Used when the host is not a PlaybackLayout whose listener is a PlaybackScreen; see
     * errorState.
     */
    public final PlaybackScreen.ErrorState ownErrorState = new PlaybackScreen.ErrorState();
    /**
     * Each of these subscriptions is cancelled before it is replaced, and all of them are
     * cancelled in onDestroyView.
     */
    public Subscription nextEpisodeSubscription;
    public Subscription resumeSubscription;
    public Subscription profileSubscription;
    public Subscription pinSubscription;
    public OnBackPressedCallback backCallback;

    /** Hides the controls once they were left alone while playing. */
    public final Runnable controlsTimeoutRunnable = () -> {
        // The conditions are checked again when the runnable fires: controls that are already
        // hidden, or paused playback, are left alone, so paused content keeps its controls up.
        if (controlsVisible && playbackController != null && playbackController.isPlaying()) {
            hideControls();
        }
    };
    /** Settles the controls' visibility once a fade is over (or could not run). */
    public final Runnable controlsSettleRunnable = () -> {
        // This does nothing once onDestroyView has cleared the controls view.
        if (controlsView != null) {
            new PlayerControlsUpdater(this, false, false).run();
        }
    };

    /** The session's events that change the screen. */
    public final PlaybackSessionController.PlaybackEvents sessionEvents = new PlaybackSessionController.PlaybackEvents() {
        @Override
        public void onPlaybackStarted() {
            // The loading view goes first. Next the content is recorded in playbackInfo, so that
            // bindContentInfo and any later next-episode lookup see the new item. Then the
            // controls are shown with their timeout.
            showLoading(false);
            updatePlaybackInfo();
            bindContentInfo();
            showControls();
        }

        @Override
        public void onBufferingStarted() {
            showLoading(true);
        }

        @Override
        public void onBufferingEnded() {
            showLoading(false);
        }

        @Override
        public void onCompleted() {
            onPlaybackCompleted();
        }

        @Override
        public void onStopped() {
            showLoading(false);
        }

        /** The stream's audio tracks (from the player) fill the audio options. */
        @Override
        public void onTracksChanged(List<AudioTrack> tracks, AudioTrack selected) {
            // Posted to the main looper so the model changes on the UI thread, whichever thread
            // the session calls from.
            handler.post(() -> audioModel.update(tracks, selected));
        }
    };

    /** Errors reach the screen as the session's error state. */
    public final MediaControllerCompat.Callback stateCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A null state and every non-error state are ignored. A null error message is passed
            // on as null.
            if (state != null && state.getState() == PlaybackStateCompat.STATE_ERROR) {
                CharSequence message = state.getErrorMessage();
                showPlaybackError(new PlaybackException(state.getErrorCode(), message != null ? message.toString() : null));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is restored only after recreation. The mode is restored only when a URI came
        // back too; otherwise it stays IDLE.
        if (savedInstanceState != null) {
            mediaUri = savedInstanceState.getParcelable(STATE_MEDIA_URI);
            String mode = savedInstanceState.getString(STATE_MODE);
            if (mode != null && mediaUri != null) {
                // The mode name was written by playbackMode.name() in onSaveInstanceState, so
                // valueOf gets one of this enum's own names.
                playbackMode = PlaybackMode.valueOf(mode);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mobile_playback_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = requireActivity();
        playbackVideoView = view.findViewById(R.id.mobile_playback_video);
        controlsContainer = view.findViewById(R.id.mobile_playback_controls);
        loadingView = view.findViewById(R.id.mobile_playback_loading);
        nextEpisodeButton = view.findViewById(R.id.mobile_playback_next_episode);
        // The next-episode button goes through the same listener as the controls' own button.
        nextEpisodeButton.setOnClickListener(new ControlsClickListener(controlsListener));

        fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnimation.setDuration(FADE_DURATION_MS);
        // Both fades report to this fragment; onDestroyView detaches the listeners so that a fade
        // still running cannot reach a destroyed screen.
        fadeInAnimation.setAnimationListener(new ControlsAnimationListener(this));
        fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeOutAnimation.setDuration(FADE_DURATION_MS);
        fadeOutAnimation.setAnimationListener(new ControlsAnimationListener(this));

        // The flag selects the direction: true is forward and false is rewind.
        fastForwardDetector = new GestureDetector(activity, new TapGestures(true));
        rewindDetector = new GestureDetector(activity, new TapGestures(false));
        view.findViewById(R.id.mobile_playback_forward_area).setOnTouchListener(new FragmentTouchListener(this));
        view.findViewById(R.id.mobile_playback_rewind_area).setOnTouchListener(new PlaybackTouchListener(this));

        // A host set by the caller is kept. Otherwise the activity is used when it is a
        // PlaybackHost, and if not, a new PlaybackLayout is created.
        if (playbackHost == null) {
            if (activity instanceof PlaybackHost) {
                playbackHost = (PlaybackHost) activity;
            } else {
                playbackHost = new PlaybackLayout(activity, new PlaybackScreen(), null);
            }
        }
        // A PlaybackLayout that is not yet tied to a fragment is tied to this one, which
        // dispatchBack checks before it routes Back through the layout.
        if (playbackHost instanceof PlaybackLayout && ((PlaybackLayout) playbackHost).fragment == null) {
            ((PlaybackLayout) playbackHost).fragment = this;
        }

        // The session renders into playbackVideoView, so it is created only now that the view
        // exists. This is why player is null until here.
        mediaSession = MediaSessionFactory.createSession(activity, playbackVideoView, TAG, MediaSessionType.MAIN, null);
        player = mediaSession.getSession();
        // Both the listener and the callback are removed again in onDestroyView, before the
        // session is released.
        player.pendingListeners.add(sessionEvents);
        // The callbacks are delivered on the main handler.
        player.mediaController.registerCallback(stateCallback, handler);
        // a switch sends null (no profile), then the new profile (once loaded, once switched): it is asked about once
        profileSubscription = ProfileManager.getInstance().getProfileChangedObservable()
                .filter(profile -> profile != null)
                .distinctUntilChanged(profile -> profile.profile_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> onProfileChanged(), ErrorMessageLogger.INSTANCE);

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // When the fragment does not consume Back, the callback disables itself for one
                // dispatch so that the dispatcher reaches the next callback or the activity, and
                // then enables itself again. Without this, the dispatch would come straight back
                // here.
                if (!dispatchBack()) {
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        };
        // The callback is tied to the view's lifecycle, so it is removed together with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);

        if (mediaUri != null) {
            // Asked to play before the screen existed, or recreated while playing.
            startPlayback(mediaUri, playbackConfiguration);
        }
    }

    /**
     * Plays the playback request (a playback:// session URI) with the given options. The screen
     * goes full screen when nothing played before.
     */
    public void startPlayback(Uri uri, PlaybackConfiguration configuration) {
        // The request is recorded before the player check, so onViewCreated and
        // onSaveInstanceState still have it when nothing can play yet.
        mediaUri = uri;
        // A null configuration becomes a default one, so the configuration passed on by
        // tryPlayContent is never null.
        playbackConfiguration = configuration != null ? configuration : new PlaybackConfiguration();
        if (player == null) {
            // Started once the screen has its view.
            return;
        }
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "start playback of {}", uri);
        PlaybackSessionController.PlaybackRequest request = PlaybackSessionController.PlaybackRequest.fromUri(uri);
        // For example, a live request that is not catch-up and has seekPosition 120 gives isLive
        // and startedOver both true; a catch-up request gives both false.
        isLive = request.mediaType == MediaConstants.MEDIA_TYPE.LIVE && !request.isCatchup;
        startedOver = isLive && request.seekPosition > 0;
        // Only the fragment's own error guard is cleared here; a PlaybackScreen's guard is cleared
        // by the retry button in showPlaybackError.
        ownErrorState.showing = false;
        nextEpisodeButton.setVisibility(View.GONE);
        // From IDLE the request goes full screen, and enterFullscreenMode posts a
        // PlaybackStartTask; when already full screen, only the task is posted. Inline playback
        // stays inline.
        if (playbackMode == PlaybackMode.IDLE) {
            enterFullscreenMode();
        } else if (playbackMode == PlaybackMode.FULLSCREEN) {
            handler.post(new PlaybackStartTask(this));
        }
        // Controls are built only when there are none; when the mode changes, onVideoTapped
        // rebuilds them through setupControls.
        if (controlsView == null) {
            setupControls();
        }
        // Loading stays visible until the session reports that playback started or buffering
        // ended, or until playUri refuses the request.
        showLoading(true);
        if (!player.playUri(uri, playbackConfiguration)) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "playback of {} not started (already playing or released)", uri);
            showLoading(false);
        }
    }

    /** Stops the session's playback (or the authorization still under way); the screen stays. */
    public void stopPlayback() {
        PlaybackSessionController controller = player;
        // The timeout is cancelled even when there is no player, so a hide that is still queued
        // cannot fire after the stop.
        handler.removeCallbacks(controlsTimeoutRunnable);
        showLoading(false);
        if (controller == null) {
            return;
        }
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "stop playback of {}", mediaUri);
        // Both pending subscriptions are cancelled and cleared, so their results no longer reach
        // the controller.
        if (controller.sessionSubscription != null) {
            controller.sessionSubscription.unsubscribe();
            controller.sessionSubscription = null;
        }
        if (controller.authorizeSubscription != null) {
            controller.authorizeSubscription.unsubscribe();
            controller.authorizeSubscription = null;
        }
        // With a player, it is stopped asynchronously and the result is discarded. Without one,
        // the tracker is moved to STOPPED unless it is already there.
        if (controller.player != null) {
            controller.stopPlayerAsync(controller.player).subscribe();
        } else if (controller.stateTracker.state != State.STOPPED) {
            controller.stateTracker.setState(State.STOPPED);
        }
    }

    /** Ends playback and takes the player screen away. */
    public void releasePlaybackUi() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "release playback UI");
        // The reset runs before the stop. Then the controls are marked hidden and the pending
        // settle is dropped, before the mode changes.
        new PlayerResetAction(player).call();
        stopPlayback();
        controlsVisible = false;
        handler.removeCallbacks(controlsSettleRunnable);
        exitImmersiveMode();
        // Only a full-screen player has told the host that it is full screen; enterInlineMode
        // already sent false for inline playback.
        if (playbackHost != null && playbackMode == PlaybackMode.FULLSCREEN) {
            playbackHost.setFullscreen(false);
        }
        playbackMode = PlaybackMode.IDLE;
        // With mediaUri null, onSaveInstanceState stores nothing, so a recreated screen does not
        // start playing again.
        mediaUri = null;
        // The fragment is not removed once its state has been saved; commitAllowingStateLoss
        // covers the window before this check.
        if (isAdded() && !isStateSaved()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Plays the content here unless it is what already plays; false when nothing new started. */
    public boolean tryPlayContent(ContentData content) {
        if (content == null || player == null) {
            return false;
        }
        // Content that already plays returns false. playNextEpisode then hands the item to
        // PlaybackEventListener instead.
        if (player.player != null && ContentMatcher.isSameContent(content, mediaSession.getContent())) {
            return false;
        }
        Uri uri;
        // toUri rejects content that it cannot map with an IllegalArgumentException, which is
        // logged and reported as false.
        try {
            uri = ContentSessionMapper.toUri(new ContentTiming(content));
        } catch (IllegalArgumentException e) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "cannot play {}: {}", content, e.getMessage());
            return false;
        }
        startPlayback(uri, playbackConfiguration);
        return true;
    }

    /**
     * The player link that starting playback opens (CatchupUrlBuilder.buildPlayback: ".../live?refType=..&refId=..
     * &autoPlay=true"): loads the content it names and plays it in this screen, laid over the activity's content.
     * A link asking for the profile selection first ("?profileSelection=true") shows the profile dialog.
     */
    public static boolean playLink(androidx.fragment.app.FragmentActivity activity, Uri link) {
        // parseBoolean is true only for "true" in any case, and a missing parameter gives false.
        // In that case no playback starts here: the dialog's callbacks only log, and the method
        // returns false.
        if (link != null && Boolean.parseBoolean(link.getQueryParameter("profileSelection"))) {
            // Playback waits for the profile pick (CatchupUrlBuilder.buildProfileSelection); the dialog reports it.
            new app.parental.ProfileSelectionDialog(activity, new app.parental.ProfileSelectionDialog.Callback() {
                @Override
                public void onProfileSelected(@NonNull String profileId) {
                    Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "profile {} picked to play", profileId);
                }

                @Override
                public void onCancelled() {
                    Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "no profile picked to play");
                }
            }, activity.getString(R.string.settings_whos_watching_title)).show();
            return false;
        }
        String refId = link != null ? link.getQueryParameter("refId") : null;
        // Both refId and autoPlay=true are needed; anything else returns false before any fragment
        // is looked up. A null link gives a null refId, so it never reaches getQueryParameter
        // here.
        if (refId == null || !Boolean.parseBoolean(link.getQueryParameter("autoPlay"))) {
            return false;
        }
        androidx.fragment.app.FragmentManager fragments = activity.getSupportFragmentManager();
        // An attached player found by TAG is reused; otherwise a new one is added over
        // android.R.id.content. If its view does not exist yet when the content arrives,
        // startPlayback only records the request and onViewCreated starts it.
        MobilePlaybackFragment screen = (MobilePlaybackFragment) fragments.findFragmentByTag(TAG);
        if (screen == null) {
            screen = new MobilePlaybackFragment();
            fragments.beginTransaction().add(android.R.id.content, screen, TAG).commitAllowingStateLoss();
        }
        // This is an effectively final copy for the lambda.
        MobilePlaybackFragment target = screen;
        ContentData reference = new ContentData();
        reference.refType = link.getQueryParameter("refType");
        reference.refId = refId;
        // Only the presence of startOver matters, not its value.
        String startOver = link.getQueryParameter("startOver");
        ContentRepository.load(reference)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> {
                    ContentTiming timing = new ContentTiming(content);
                    if (startOver != null) {
                        // The offset is now minus the start time, where the start time is in
                        // seconds. For example, a start at 1,000,000 s with now at 1,000,600,000
                        // ms gives 600,000 ms; a start in the future clamps to 0.
                        timing.startOffset = Math.max(0L, System.currentTimeMillis() - content.getStartTime() * 1000L);
                    }
                    // This runs on the main thread after the load; a null configuration becomes
                    // the default one in startPlayback.
                    target.startPlayback(ContentSessionMapper.toUri(timing), null);
                }, ErrorMessageLogger.INSTANCE);
        // True means that the link was taken, even though a failed load is only logged.
        return true;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    /** Looks up the episode after the given one and plays it (restricted ones through the full check). */
    public void playNextEpisode(PlaybackInfo info) {
        ContentData current = info != null ? info.content : null;
        if (current == null) {
            return;
        }
        // A lookup still under way is cancelled, so only the latest answer acts.
        unsubscribe(nextEpisodeSubscription);
        nextEpisodeButton.setVisibility(View.GONE);
        nextEpisodeSubscription = new PostRollEpisodeFetcher().getNextEpisode(current)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next -> {
                    if (next == null) {
                        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "no next episode after {}", current.getDisplayTitle());
                        return;
                    }
                    // Restricted episodes, and ones that tryPlayContent refuses (no player, same
                    // content, or content that cannot be mapped), go to PlaybackEventListener
                    // instead of playing here.
                    if (PinController.isRestricted(next) || !tryPlayContent(next)) {
                        new PlaybackEventListener(this, player != null ? player.sessionModel : null).onPlaybackRequested(next);
                    }
                }, NextEpisodeErrorLogger.INSTANCE);
    }

    /** Builds the controls of the current mode and ties them to the session. */
    public void setupControls() {
        // Both the controls container and the session are needed; without either, nothing is
        // built.
        if (controlsContainer == null || player == null) {
            return;
        }
        // The old controller is released and the old view removed first, so that only one
        // controller and one controls view drive the session.
        if (playbackController != null) {
            playbackController.release();
            playbackController = null;
        }
        if (controlsView != null) {
            controlsView.clearAnimation();
            controlsContainer.removeView(controlsView);
        }
        Context context = requireContext();
        // INLINE gets inline controls; FULLSCREEN and IDLE both get full-screen controls.
        controlsView = playbackMode == PlaybackMode.INLINE ? new InlinePlaybackControlsView(context)
                : new FullScreenPlaybackControlsView(context);
        controlsContainer.addView(controlsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // One fragment-level listener serves both listener roles.
        controlsView.setControlsListener(controlsListener);
        controlsView.setPlaybackControlsListener(controlsListener);
        controlsView.setAudioModel(audioModel);
        playbackController = new MobilePlaybackController(context, controlsView, player.mediaController);
        controlsView.setMediaPlaybackController(playbackController);
        bindContentInfo();
        playbackController.updateControls();
        // The new view takes the wanted visibility at once, without a fade; when it is visible,
        // the timeout starts over.
        controlsView.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        if (controlsVisible) {
            restartControlsTimeout();
        }
    }

    /** Shows the title of what plays and whether a next episode may follow. */
    public void bindContentInfo() {
        if (controlsView == null) {
            return;
        }
        ContentData content = mediaSession != null ? mediaSession.getContent() : null;
        // A controls layout may have no header text.
        if (content != null && controlsView.getHeaderTextView1() != null) {
            controlsView.getHeaderTextView1().setText(content.getDisplayTitle());
        }
        // The next-episode button shows only for a valid series episode that is not live; live
        // content never shows it.
        controlsView.setNextEpisodeBtnVisibility(content != null && !isLive && new PostRollEpisodeFetcher().isValidSeriesEpisode(content));
    }

    public void enterInlineMode() {
        playbackMode = PlaybackMode.INLINE;
        exitImmersiveMode();
        // The inline height comes from a dimension resource, while full screen uses MATCH_PARENT.
        setPlayerHeight((int) getResources().getDimension(R.dimen.inline_player_height));
        if (playbackHost != null) {
            playbackHost.setFullscreen(false);
        }
    }

    public void enterFullscreenMode() {
        playbackMode = PlaybackMode.FULLSCREEN;
        setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (playbackHost != null) {
            playbackHost.setFullscreen(true);
        }
        // The start task is posted instead of run here, so it runs after the current call has
        // returned to the main looper.
        handler.post(new PlaybackStartTask(this));
    }

    /** Hides the status and navigation bars while playing full screen; a system bar shown again restarts the controls timeout. */
    public void enterImmersiveMode() {
        Activity activity = getActivity();
        // Only full screen hides the system bars; inline and idle keep them.
        if (activity == null || playbackMode != PlaybackMode.FULLSCREEN) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // exitImmersiveMode clears this listener again.
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        // With SYSTEM_UI_FLAG_IMMERSIVE, which is not the sticky variant, a swipe brings the bars
        // back and notifies the visibility listener.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public void exitImmersiveMode() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The listener and the flags are cleared together, so changes to the bars no longer reach
        // this fragment.
        decorView.setOnSystemUiVisibilityChangeListener(null);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** Back: full screen goes inline, inline ends playback; false when nothing plays. */
    public boolean onBackPressed() {
        // FULLSCREEN posts a task and consumes Back, INLINE releases everything, and IDLE returns
        // false so that the activity handles Back.
        switch (playbackMode) {
            case FULLSCREEN:
                handler.post(new FragmentResumeTask(this));
                return true;
            case INLINE:
                releasePlaybackUi();
                return true;
            default:
                return false;
        }
    }

    /** Back through the layout around the player, which records why playback ends. */
    boolean dispatchBack() {
        // Only the layout tied to this fragment receives Back; any other host falls back to
        // onBackPressed.
        if (playbackHost instanceof PlaybackLayout && ((PlaybackLayout) playbackHost).fragment == this) {
            return ((PlaybackLayout) playbackHost).onBackPressed();
        }
        return onBackPressed();
    }

    public void showControls() {
        controlsVisible = true;
        updateControlsVisibility();
        restartControlsTimeout();
    }

    public void hideControls() {
        controlsVisible = false;
        handler.removeCallbacks(controlsTimeoutRunnable);
        updateControlsVisibility();
    }

    /**
     * Any pending timeout is removed first, so at most one is queued, and none is queued while the
     * controls are hidden.
     */
    public void restartControlsTimeout() {
        handler.removeCallbacks(controlsTimeoutRunnable);
        if (controlsVisible) {
            handler.postDelayed(controlsTimeoutRunnable, CONTROLS_TIMEOUT_MS);
        }
    }

    void updateControlsVisibility() {
        if (controlsView == null) {
            return;
        }
        // The fade update is posted now. The settle runs 300 ms later, after the 250 ms fade, and
        // it is queued again on every change, so only the last one runs.
        handler.post(new PlayerControlsUpdater(this, true, false));
        handler.removeCallbacks(controlsSettleRunnable);
        handler.postDelayed(controlsSettleRunnable, FADE_DURATION_MS + 50L);
    }

    /** A tap on the video: inline goes full screen, full screen shows or hides the controls. */
    void onVideoTapped() {
        // Going from inline to full screen rebuilds the controls as the full-screen view and then
        // shows them. Taps while IDLE are ignored.
        if (playbackMode == PlaybackMode.INLINE) {
            enterFullscreenMode();
            setupControls();
            showControls();
        } else if (playbackMode == PlaybackMode.FULLSCREEN) {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
        }
    }

    void showLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    void setPlayerHeight(int height) {
        View root = getView();
        // Without a view or its layout params yet, there is nothing to resize.
        if (root == null || root.getLayoutParams() == null) {
            return;
        }
        root.getLayoutParams().height = height;
        root.requestLayout();
    }

    void updatePlaybackInfo() {
        ContentData content = mediaSession != null ? mediaSession.getContent() : null;
        if (content != null) {
            playbackInfo.content = content;
            // Only non-null content replaces the recorded content, so a stop keeps the last item.
            playbackInfo.contentId = content.contentId != null ? content.contentId : content.id;
        }
    }

    /** The end of the content: the controls stay up, and a next episode is offered for a series. */
    void onPlaybackCompleted() {
        ContentData content = playbackInfo.content;
        // This uses the same test as bindContentInfo, but on the recorded content, which is still
        // set after the end.
        if (content != null && !isLive && new PostRollEpisodeFetcher().isValidSeriesEpisode(content)) {
            nextEpisodeButton.setVisibility(View.VISIBLE);
        }
        showControls();
    }

    PlaybackScreen.ErrorState errorState() {
        // A PlaybackLayout whose listener is a PlaybackScreen shares that screen's error state, so
        // a single guard covers both of them.
        if (playbackHost instanceof PlaybackLayout && ((PlaybackLayout) playbackHost).listener instanceof PlaybackScreen) {
            return ((PlaybackScreen) ((PlaybackLayout) playbackHost).listener).errorState;
        }
        return ownErrorState;
    }

    /** Shows a playback error once: retry plays the request again, close leaves the player. */
    public void showPlaybackError(Throwable error) {
        Activity activity = getActivity();
        PlaybackScreen.ErrorState state = errorState();
        // While a dialog is showing, further errors are dropped, and without an activity there is
        // no dialog.
        if (activity == null || state.showing) {
            return;
        }
        state.showing = true;
        showLoading(false);
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "playback error: {}", error.getMessage());
        ErrorAlert.Builder builder = new ErrorAlert.Builder(error);
        // The error type is read before the buttons are wired, so that closing the dialog can pass
        // it on.
        ErrorType errorType = builder.errorType;
        builder.positiveButtonTextId = R.string.retry;
        builder.negativeButtonTextId = R.string.close;
        // The dialog cannot be cancelled, so the user must choose retry or close.
        builder.setCancelable(false);
        builder.buttonListener = which -> {
            // Retry clears the guard first, so a new failure can show again; close leaves the
            // guard to leaveAfterError.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                state.showing = false;
                new ErrorRetryAction(this).call(error);
            } else {
                leaveAfterError(errorType);
            }
        };
        builder.failedToShowCallback = new PlaybackDismissCallback(new FragmentHolder(this));
        builder.show(activity);
    }

    void leaveAfterError(ErrorType errorType) {
        // A PlaybackScreen receives the dismissal through ErrorDismissListener. Otherwise the own
        // guard is cleared, the video frame emptied and playback stopped after 100 ms. In both
        // cases releasePlaybackUi follows at 150 ms, after that stop.
        if (playbackHost instanceof PlaybackLayout && ((PlaybackLayout) playbackHost).listener instanceof PlaybackScreen) {
            new ErrorDismissListener(this).onUserDismissedError(errorType);
        } else {
            ownErrorState.showing = false;
            playbackVideoView.removeAllViews();
            handler.postDelayed(this::stopPlayback, 100L);
        }
        handler.postDelayed(this::releasePlaybackUi, 150L);
    }

    /** After a profile switch, restricted content needs the PIN to go on. */
    void onProfileChanged() {
        ContentData content = mediaSession != null ? mediaSession.getContent() : null;
        // Only a running player with content and an attached activity is checked.
        if (content == null || player == null || player.player == null || getActivity() == null) {
            return;
        }
        // handled is false while the check runs. Unrestricted content marks it true at once, and
        // restricted content leaves it false for ProfileResultAction.
        player.state.handled = false;
        if (!PinController.isRestricted(content)) {
            player.state.handled = true;
            return;
        }
        unsubscribe(pinSubscription);
        // A PIN request still under way is cancelled before a new one starts.
        pinSubscription = new PinController(requireActivity()).requestPin()
                .subscribe(new ProfileResultAction(this, player, content), new ErrorHandlerAction(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs only after onStop paused playback. The flag is cleared before the check, so
        // the check runs once per interruption.
        if (interrupted) {
            interrupted = false;
            ContentData content = mediaSession != null ? mediaSession.getContent() : null;
            if (content != null) {
                // These are local copies for the lambda; both are passed to ResumableContent.of.
                boolean startOver = startedOver;
                unsubscribe(resumeSubscription);
                // With no scheduler given, the callable runs on the subscribing main thread during
                // subscribe.
                resumeSubscription = Single.fromCallable(() -> ResumableContent.of(content, startOver))
                        .subscribe(new ResumeAction(this, content), ErrorMessageLogger.INSTANCE);
            }
        }
    }

    @Override
    public void onStop() {
        // Only content that is playing is marked interrupted and paused, and content that is
        // already paused is left as it is.
        if (playbackController != null && playbackController.isPlaying()) {
            interrupted = true;
            playbackController.pause();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored while idle, so recreation restores a request only when one was set.
        if (mediaUri != null) {
            outState.putParcelable(STATE_MEDIA_URI, mediaUri);
            outState.putString(STATE_MODE, playbackMode.name());
        }
    }

    @Override
    public void onDestroyView() {
        // Every pending post is dropped first, including timeouts, settles, start tasks and
        // delayed stops or releases, so none of them runs against the released session.
        handler.removeCallbacksAndMessages(null);
        unsubscribe(nextEpisodeSubscription);
        unsubscribe(resumeSubscription);
        unsubscribe(profileSubscription);
        unsubscribe(pinSubscription);
        if (playbackController != null) {
            playbackController.release();
            playbackController = null;
        }
        if (player != null) {
            // The session's listener and callback are unhooked before the session is released.
            player.pendingListeners.remove(sessionEvents);
            player.mediaController.unregisterCallback(stateCallback);
        }
        if (mediaSession != null) {
            // Stops the player and releases the session.
            mediaSession.release();
            mediaSession = null;
        }
        // With player null, later startPlayback calls only record the request, and
        // onProfileChanged returns early.
        player = null;
        // a fade still running must not reach the controls once they are gone
        fadeInAnimation.setAnimationListener(null);
        fadeOutAnimation.setAnimationListener(null);
        controlsView = null;
        exitImmersiveMode();
        super.onDestroyView();
    }

    static void unsubscribe(Subscription subscription) {
        // A null subscription and one that has already ended are skipped.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /** Taps on one half of the video: a tap toggles the controls, a double tap seeks that way. */
    class TapGestures extends GestureDetector.SimpleOnGestureListener {
        final boolean forward;

        TapGestures(boolean forward) {
            this.forward = forward;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector delivers the later tap and double-tap callbacks only when onDown
            // returns true.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap arrives only after the double-tap window has passed, so a
            // double tap does not also toggle the controls.
            onVideoTapped();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps seek only in full screen and only while controls exist; otherwise the
            // tap is not consumed.
            if (playbackMode != PlaybackMode.FULLSCREEN || controlsView == null) {
                return false;
            }
            if (forward) {
                controlsView.fastForward();
            } else {
                controlsView.rewind();
            }
            // After the seek, the controls are shown and their timeout is restarted.
            showControls();
            return true;
        }
    }
}
