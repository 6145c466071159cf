/*
 * Runs one media session per screen area: it turns playback URIs into session models, stops any
 * running player, authorizes a manifest URL and starts live, VOD or recording playback. playUri
 * parses the URI into a PlaybackRequest. A live request with no seek builds its model at once from
 * the channel store; any other request goes through subscribeSession, which loads a model on the
 * io scheduler and hands it back on the main thread. startPlayback then maps the requested
 * position, builds player params and authorizes the manifest URL off the main thread. The fields
 * request, sessionModel, playbackOptions, player and stateTracker are shared with the action and
 * callback objects this class builds around itself, and shouldStoreSession and isSameSession
 * decide whether a model that arrives late still belongs to the newest request. Events are raised
 * through eventProxy, and blackout display is driven by BlackoutOverlayController through
 * BlackoutCallback and ClockProvider.
 */
package app.media.session;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.TimingLogger;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.media.session.authorization.SessionPlaybackAuthorizer;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.util.CallAdapterUtilsKt;
import com.symerex.client.vending.VendingManager;
import com.ncc.tv.platform.R;

import app.recents.ChannelRouter;
import app.Models;
import app.di.AppComponent;
import app.blackout.BlackoutOverlayController;
import app.blackout.BlackoutRangeChecker;
import app.blackout.BlackoutScheduler;
import app.navigation.CatchupUrlBuilder;
import e.a.a.a.b.o0.Channel;
import app.channel.ProgramSlot;
import app.common.CollectionUtils;
import app.logging.Logger2;
import app.media.MediaTags;
import app.media.SessionClock;
import app.media.engine.FrameOverlayHost;
import media.engine.MediaEngine;
import app.media.engine.OverlayHost;
import app.media.engine.events.MediaEvent;
import app.media.engine.threading.ThreadingConfig;
import app.base.core.engine.tracks.AudioTrack;
import app.playback.model.SessionModel;
import app.playback.model.SessionModelMapper;
import app.playback.model.SessionModelQuery;
import app.playback.session.params.LivePlayerParams;
import app.playback.session.params.PlaybackParams;
import app.playback.session.params.PlaybackParamsBuilder;
import app.playback.session.params.RecordingPlayerParams;
import app.playback.session.params.VodPlayerParams;
import app.playback.setup.PlaybackSetup;
import app.playback.setup.PlaybackSetupFactory;
import app.playback.setup.SkuIdExtractor;
import app.playback.trickplay.PlaybackError;
import app.content.loader.ViewUtils;
import app.time.Clock;
import player.session.task.BlackoutShowTask;
import player.session.task.MediaPlayer;
import player.session.task.ResumePlaybackTask;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import rx.Completable;

import rx.Emitter;
import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public final class PlaybackSessionController {
    /**
     * Monitoring listener that sits in pendingListeners while playbackOptions.monitorPlayback is
     * set or the request is catchup; null otherwise. playUri clears it before each new request,
     * and PlaybackListener removes itself once monitoring is no longer needed.
     */
    public PlaybackListener                     listener;
    /**
     * Most recent request parsed by playUri. isAlreadyPlaying and shouldStoreSession compare new
     * requests and loaded models against it, so it must be replaced before any asynchronous work
     * starts.
     */
    public PlaybackRequest                      request;
    /**
     * Model of the content being played. startPlayback reads it without a null check, so it has to
     * be set, either by the live path in playUri or after a load, before startPlayback runs.
     */
    public SessionModel                         sessionModel;
    /**
     * Handle of the authorization started by startPlayback; its result is delivered to
     * AuthorizationSuccessAction on the main thread.
     */
    public Subscription                         authorizeSubscription;
    public MediaPlayer                          player;
    /**
     * Handle of the current model load. subscribeSession unsubscribes it before starting a new
     * load, so only the newest load can deliver a model.
     */
    public Subscription                         sessionSubscription;
    public Subscription                         pendingSubscription;
    /**
     * A concurrent queue, because listeners are added and removed from playback callbacks while
     * other code may be walking it. It starts with controllerCallback alone.
     */
    public final Queue<PlaybackEvents>          pendingListeners            = new ConcurrentLinkedQueue<>();
    /**
     * Dynamic proxy over PlaybackEvents: every call on it goes to the invoke method of a
     * SessionEventsHandler built around this controller. Field initializers run before the
     * constructor body, so the proxy already exists when the constructor hands it to the callback
     * handler and the controller listener.
     */
    public final PlaybackEvents                 eventProxy                  = (PlaybackEvents) Proxy.newProxyInstance(
            PlaybackSessionController.class.getClassLoader(),
            new Class[]{PlaybackEvents.class},
            new SessionEventsHandler(this));
    /**
     * Options of the current request. playUri replaces them on every call, using a fresh default
     * configuration when it is given null.
     */
    public PlaybackConfiguration                playbackOptions             = new PlaybackConfiguration();
    public long                                 lastSeekPosition            = -1L;
    /**
     * Once true, playUri returns false at once and shouldStoreSession rejects every loaded model.
     */
    public boolean                              released                    = false;
    /**
     * One error action shared by the authorization, session-load and player-stop subscriptions.
     */
    public final Action1<Throwable>             errorHandler                = new SessionErrorAction(this);
    /**
     * Starts as PLAY; seekToLive stores the engine's state here, or CLOSED when there is no
     * engine, just before it replays.
     */
    public PlayerState                          playerState                 = PlayerState.PLAY;
    public OverlayHost                          overlay;
    public final MediaSessionType               sessionType;
    public final Context                        appContext;
    /**
     * Held weakly so the controller does not keep the activity alive; playUri and startPlayback
     * give up once it has been cleared.
     */
    public final WeakReference<Activity>        activityRef;
    public final MediaSessionCompat             mediaSession;
    public final SessionCallbackHandler         mediaSessionCallbackHandler;
    public final MediaControllerCompat          mediaController;
    public final MediaControllerListener        controllerCallback;
    public final StateTracker                   stateTracker;
    public BlackoutOverlayController            blackoutOverlay;
    public final SessionObserver                sessionObserver;
    /**
     * May be null, as PlaybackListener checks; the same object is also handed to
     * SessionMediaCallback.
     */
    public final SessionStatus                  playbackCallback;
    /** The session's playback monitor (its observer); stopped when the session is released. */
    public final SessionObserver                playbackMonitor;
    /** Seek-window lookups of the handler that receives the player's events. */
    public final SessionCallbackHandler         sessionCallback;
    /** The monitor that holds the auto-resume setting of this session. */
    public final MediaControllerListener        playbackPolicy;
    /** Whether the player screen answered a profile switch made during this session's playback. */
    public final ProfileSwitchState             state                       = new ProfileSwitchState();

    /** See {@link #state}. */
    public static class ProfileSwitchState {
        public boolean handled;
    }

    /**
     * Wires the media session, its controller, the listener queue and the blackout overlay in a
     * fixed order. The controller callback and the overlay's callback both depend on mediaSession
     * and eventProxy already existing.
     */
    public PlaybackSessionController(
            Activity activity,
            FrameLayout frameLayout,
            String debugTag, MediaSessionType sessionType,
            SessionStatus playbackCallback) {
        Context context = activity.getApplicationContext();
        this.overlay = new FrameOverlayHost(frameLayout);
        this.sessionType = sessionType;
        this.appContext = context.getApplicationContext();
        this.activityRef = new WeakReference<>(activity);

        // debugTag becomes the session's log tag.
        mediaSession = new MediaSessionCompat(appContext, debugTag);
        // No media button receiver PendingIntent is set, so media buttons cannot restart this
        // session once it has stopped.
        mediaSession.setMediaButtonReceiver(null);
        // Transport callbacks are delivered on a main-looper Handler, whatever thread issues them.
        mediaSession.setCallback(new SessionMediaCallback(this, playbackCallback),
                new Handler(Looper.getMainLooper()));
        mediaSessionCallbackHandler = new SessionCallbackHandler(appContext, this, eventProxy);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // The controller is built on this session, so transport commands sent through it reach the
        // SessionMediaCallback set above.
        mediaController = new MediaControllerCompat(appContext, mediaSession);
        controllerCallback = new MediaControllerListener(appContext, this, mediaController,
                eventProxy);
        stateTracker = new StateTracker(this);

        // controllerCallback is the first and permanent entry in the listener queue.
        pendingListeners.add(controllerCallback);

        // The overlay reads time through ClockProvider and reports through BlackoutCallback; its
        // last argument is true only for the MAIN session type.
        blackoutOverlay = new BlackoutOverlayController(new ClockProvider(),
                new BlackoutCallback(), new BlackoutScheduler(), appContext,
                sessionType == MediaSessionType.MAIN);
        sessionObserver = new SessionObserver(this);

        // Registers the overlay's own callback on this session's controller, so the overlay sees
        // the session's controller callbacks.
        mediaController.registerCallback(blackoutOverlay.sessionCallback, null);
        this.playbackCallback = playbackCallback;
        // playbackMonitor, sessionCallback and playbackPolicy are second names for objects already
        // built above, not separate instances.
        playbackMonitor = sessionObserver;
        sessionCallback = mediaSessionCallbackHandler;
        playbackPolicy = controllerCallback;
    }

    /**
     * Builds options for a silent restart: controls, auto play, bookmark resume, loading UI and
     * analytics are all off. Only the tracking source and data are carried over from the
     * controller's current options, and the result is flagged both as a restart and as coming from
     * a live switch.
     */
    public static PlaybackConfiguration createRestartConfiguration(PlaybackSessionController controller) {
        String trackingSource = controller.playbackOptions.trackingSource;
        PlaybackConfiguration configuration = new PlaybackConfiguration();
        configuration.showControls = false;
        configuration.autoPlay = false;
        configuration.resumeFromBookmark = false;
        configuration.showLoading = false;
        configuration.reportAnalytics = false;
        configuration.trackingSource = trackingSource;
        configuration.trackingData = controller.playbackOptions.trackingData;
        configuration.isRestart = true;
        configuration.fromLiveSwitch = true;
        return configuration;
    }

    /**
     * Must be called on the main thread. Returns false when the controller is released, the
     * activity is gone, the same content is mid-transition, or the live path cannot find an
     * activity or channel; otherwise it starts the flow asynchronously and returns true.
     */
    public boolean playUri(Uri uri, PlaybackConfiguration options) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(
                    "must call authorizeAndStartPlaybackForUri from main thread");
        }
        Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.DEBUG,
                "authorizeAndStartPlaybackForUri: {}", uri);
        Context context = activityRef.get();
        if (released || context == null) {
            return false;
        } else if (isAlreadyPlaying(uri)) {
            State state = stateTracker.state;
            if (state != State.STOPPED && state != State.PLAYING) {
                return false;
            }
        }
        // The old monitoring listener is removed before the request changes, so it never reacts to
        // the next session's events.
        if (listener != null) {
            pendingListeners.remove(listener);
            listener = null;
        }

        PlaybackRequest request = PlaybackRequest.fromUri(uri);
        this.request = request;
        if (options == null) {
            options = new PlaybackConfiguration();
        }
        playbackOptions = options;
        TimingLogger timing = options.timingLogger;
        // Live path with no network round trip. fromUri passes 0 as the default for a missing
        // seekPosition, so this branch is taken only when the URI explicitly gives -1.
        if (AppManager.isSupported()
                && request.mediaType == MediaConstants.MEDIA_TYPE.LIVE
                && request.seekPosition == -1) {
            if (timing != null) {
                timing.addSplit("parsed uri");
            }

            Activity activity = activityRef.get();
            if (activity == null) {
                return false;
            }

            // The URI id is used as the channel id; an unknown channel ends the request with
            // false.
            Channel channel = AppManager.models.getChannelStore().getChannel(request.sessionRefId);

            if (channel == null) {
                return false;
            }

            // epg stays null for a channel without a guide, and the model's programId then becomes
            // the empty string.
            ProgramData epg = null;
            if (CollectionUtils.isNotEmpty(new Boolean[]{channel.hasGuide()})) {
                epg = AppManager.models.getChannelStore().getCurrentProgram(channel.id);
            }

            SessionModel pm = new SessionModel();
            pm.mediaType = MediaConstants.MEDIA_TYPE.LIVE;
            ContentData playingItem = ChannelRouter.toContentData(channel);
            playingItem.program = epg;
            pm.currentPlayingItem = playingItem;
            pm.programId = epg != null ? epg.id : "";

            // Clears the session metadata with an empty MediaMetadata before the new channel is
            // announced.
            mediaSession.setMetadata(new MediaMetadataCompat.Builder().build());
            sessionModel = pm;

            // autoResume is false here, and PlaybackRequestAction is passed on as the success
            // action of startPlayback.
            startPlayback(timing, false, new PlaybackRequestAction(this, request));
            return true;
        }
        // Non-fast path: monitoring is only attached when the options ask for it or the request is
        // catchup.
        if (playbackOptions.monitorPlayback || this.request.isCatchup) {
            listener = new PlaybackListener();
            pendingListeners.add(listener);
        }

        // startPlayback is true, so a live request loads its model with program data;
        // PlaybackStartAction receives control after the model arrives.
        subscribeSession(context, request, true, new PlaybackStartAction(this, timing));
        return true;

    }

    /**
     * Either stops a running player and chains a restart, or maps the requested position, builds
     * type-specific params and a manifest URL, and authorizes them asynchronously. action runs on
     * success, and null becomes a no-op.
     */
    public void startPlayback(TimingLogger timingLogger, boolean autoResume, Action0 action) {
        EventConstants.LogLevel level = EventConstants.LogLevel.VERBOSE;
        if (activityRef.get() == null) {
            return;
        }
        // The blackout overlay is reset only when the request carries no alternate_media_id.
        if (CollectionUtils.isNullOrEmpty(request.uri.getQueryParameter("alternate_media_id"))) {
            blackoutOverlay.reset();
        }
        if (action == null) {
            action = Actions.empty();
        }
        SessionModel current = sessionModel;
        MediaConstants.MEDIA_TYPE liveType = MediaConstants.MEDIA_TYPE.LIVE;
        if (current.mediaType == liveType) {
            Channel channel = current.currentPlayingItem.channel;
            Logger2.getInstance().log("MediaSession", level,
                    "in state {}, request to play ref id {} media id {} (Channel {} - {}), current player {}",
                    stateTracker, channel.id, channel.mediaId, channel.number, channel.name, player);
        }

        // Branches on State ordinals, so reordering the State enum changes this behaviour.
        // Ordinals 0 and 1 go on to authorize; 2 and 4 stop the running player and restart
        // afterwards; any other ordinal returns without doing anything.
        int stateOrdinal = stateTracker.state.ordinal();
        if (stateOrdinal != 0 && stateOrdinal != 1) {
            if (stateOrdinal == 2 || stateOrdinal == 4) {
                // An existing player has to be stopped before the new playback starts.
                stateTracker.setState(State.RESTARTING_PLAYBACK);
                if (timingLogger != null) {
                    timingLogger.addSplit("request stop existing playback");
                }
                // The player's events are detached from this session before stopping, so callbacks
                // from the dying player are not handled as part of the new playback.
                player.removeCallbackHandler(mediaSessionCallbackHandler);

                // PlaybackEventsCallback is subscribed with the same timing logger, autoResume
                // flag and action, so the restart continues with the caller's arguments once the
                // stop completes.
                stopPlayerAsync(player)
                        .doOnCompleted(new StopSplitAction(timingLogger))
                        .subscribe(new PlaybackEventsCallback(
                                this,
                                timingLogger,
                                autoResume,
                                action),
                                errorHandler);
            }
            return;
        }

        SessionModel model = this.sessionModel;
        // The state changes before the position and params work, so a second start arriving
        // meanwhile lands in the non-0/1 branch above.
        stateTracker.setState(State.AUTHORIZING_PLAYBACK);
        int requestedPosition = request.seekPosition;
        // Ordinal 0 is treated as live, 1 as VOD and 2 as recording, matching the params branch
        // further down. Any other value throws.
        int typeOrdinal = model.mediaType.ordinal();
        int seekPosition;
        if (typeOrdinal != 0) {
            if (typeOrdinal != 1) {
                if (typeOrdinal != 2) {
                    throw new IllegalArgumentException("Unknown player type");
                }
                // The recording position is clamped to the range 0 to duration-1 and made absolute
                // by adding the start time. For a start of 1000, a duration of 500 and a requested
                // 700: min(700, 499) = 499, giving 1499. A requested -1 becomes 0, giving 1000.
                Recording r = model.recordingItem.recording;
                long offset;
                long recordingStart;
                if (r != null) {
                    int position = Math.max(0, requestedPosition);
                    recordingStart = r.recording_start_time;
                    offset = Math.min(position, ViewUtils.getDuration(r).longValue() - 1L);
                } else {
                    // Without a Recording the program item supplies the start time and duration; a
                    // model with neither fails fast.
                    ContentData item2 = model.programItem;
                    if (item2 == null) {
                        throw new IllegalArgumentException(
                                "Recording session without recording or program: " + model);
                    }
                    ProgramData program2 = item2.program;
                    int position = Math.max(0, requestedPosition);
                    recordingStart = program2.start_time;
                    offset = Math.min(position, program2.duration - 1L);
                }
                seekPosition = (int) (offset + recordingStart);
                Logger2.getInstance().log("MediaSession", level, "translated recording start position to {}",
                        seekPosition);
            } else {
                // VOD positions stay relative and are clamped to 0 to duration-1. With a duration
                // of 3600, a requested 5000 becomes 3599 and -1 becomes 0.
                seekPosition = (int) Math.max(0L,
                        Math.min(requestedPosition, model.currentPlayingItem.vod.duration - 1L));
            }
        } else if (requestedPosition >= 0) {
            ContentData item = model.programItem;
            if (item != null) {
                ProgramData program = item.program;
                long startTime = program.start_time;
                seekPosition = (int) (Math.min(requestedPosition, program.duration - 1L) + startTime);
                Logger2.getInstance().log("MediaSession", level, "translated live start position to {}",
                        seekPosition);
            } else {
                seekPosition = 0;
            }
        } else {
            seekPosition = 0;
        }

        AuthController authController = ((AppComponent) AppManager.component).getAuthController();
        Context context = appContext;
        PlaybackConfiguration options = this.playbackOptions;
        long startPosition = seekPosition;
        // The empty string when there is no request; it is passed to the live params unchanged.
        String alternateMediaId = getAlternateMediaId();
        boolean isCatchup = model.isCatchup;
        int paramsOrdinal = model.mediaType.ordinal();
        PlaybackParams params;
        if (paramsOrdinal != 0) {
            if (paramsOrdinal != 1) {
                if (paramsOrdinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                Recording recording = model.currentPlayingItem.recording;
                Models models = AppManager.models;
                Channel channel = models.getChannelStore().getChannel(recording.channel_id);
                String zoneId = ((AppComponent) AppManager.component).getSessionInfo().getZoneId();
                String skuId;
                // Catchup takes its SKU from the current program. Otherwise the recording's first
                // sku_id is used, or the channel's when the recording has none.
                if (isCatchup) {
                    ProgramData program = model.getCurrentProgram();
                    skuId = RecordingUtils.Companion.getCatchupSkuId(program);
                } else {
                    skuId = !recording.sku_id.isEmpty() ? recording.sku_id.get(0) : channel != null ? VendingManager.getInstance().selectSku(channel.skuItems) : null;
                }
                Recording playingRecording = model.currentPlayingItem.recording;
                ThreadingConfig threading = PlaybackSetupFactory.getThreadingConfig();
                // The recording builder gets the channel looked up by the recording's channel id,
                // which may be null. startPosition is set on the builder field, and
                // builderClass.cast returns the same builder under its concrete type.
                PlaybackParamsBuilder builder = new RecordingPlayerParams.Builder(
                        context,
                        channel,
                        playingRecording,
                        options,
                        threading);
                builder.startPosition = startPosition;
                RecordingPlayerParams.Builder recordingBuilder =
                        (RecordingPlayerParams.Builder) (PlaybackParamsBuilder) builder.builderClass.cast(builder);
                recordingBuilder.catchup = isCatchup;
                RecordingPlayerParams.Builder configured = recordingBuilder.skuId(skuId).zoneId(zoneId);
                params = new RecordingPlayerParams(configured);
            } else {
                // VOD params take the SKU chosen from the video's sku_ids, the session zone, and
                // the video's own duration.
                VideoOnDemandData videoOnDemandData = model.currentPlayingItem.vodData;
                String zoneId = ((AppComponent) AppManager.component).getSessionInfo().getZoneId();
                ThreadingConfig threading = PlaybackSetupFactory.getThreadingConfig();
                PlaybackParamsBuilder builder = (VodPlayerParams.Builder) new VodPlayerParams.Builder(
                        context,
                        videoOnDemandData,
                        threading,
                        options)
                        .skuId(VendingManager.getInstance().selectSku(videoOnDemandData.sku_ids))
                        .zoneId(zoneId);
                builder.startPosition = startPosition;
                PlaybackParamsBuilder positioned =
                        (VodPlayerParams.Builder) (PlaybackParamsBuilder) builder.builderClass.cast(builder);
                Long duration = videoOnDemandData.duration;
                positioned.duration = duration;
                VodPlayerParams.Builder vodBuilder =
                        (VodPlayerParams.Builder) (PlaybackParamsBuilder) positioned.builderClass.cast(positioned);
                params = vodBuilder.build();
            }
        } else {
            String zoneId = ((AppComponent) AppManager.component).getSessionInfo().getZoneId();
            ContentData playingItem;
            Channel playingChannel;
            ChannelData channelData;
            // The channel data comes from the playing item's channel when the model is live and
            // has one; otherwise a Channel is built from null data.
            if (model.mediaType == liveType
                    && (playingItem = model.currentPlayingItem) != null
                    && (playingChannel = playingItem.channel) != null) {
                channelData = playingChannel.channelData;
            } else {
                channelData = null;
            }
            Channel chan = new Channel(channelData);
            Context applicationContext = context.getApplicationContext();
            ProgramData currentProgram = model.getCurrentProgram();
            ThreadingConfig threading = PlaybackSetupFactory.getThreadingConfig();
            PlaybackParamsBuilder<LivePlayerParams.Builder> builder = new LivePlayerParams.Builder(
                    applicationContext,
                    chan,
                    currentProgram,
                    alternateMediaId,
                    threading,
                    options,
                    autoResume);
            VendingManager manager = VendingManager.getInstance();
            // toList emits exactly one list even when no SKU item passes the filter, so the
            // blocking read yields a list that may be empty rather than the null default.
            Observable skuIds = Observable.from(chan.skuItems).filter(SkuIdExtractor.INSTANCE).toList();
            PlaybackParamsBuilder configured = (LivePlayerParams.Builder) builder
                    .skuId(manager.selectSku((List) skuIds.toBlocking().firstOrDefault(null)))
                    .zoneId(zoneId);
            configured.startPosition = startPosition;
            LivePlayerParams.Builder liveBuilder =
                    (LivePlayerParams.Builder) (PlaybackParamsBuilder) configured.builderClass.cast(configured);
            params = liveBuilder.build();
        }
        // Kept in a local so the map lambda below can pair it with the authorization result.
        PlaybackSetup setup = params;
        Context urlContext = appContext;
        PlayerType playerType = params.playerType;
        MediaSessionType type = this.sessionType;
        String urlManagerTag = MediaTags.URL_MANAGER;
        String manifestUrl;
        // A MediaException from the URL manager is rethrown as IllegalStateException on the
        // calling thread, before any authorization starts.
        try {
            manifestUrl = ((AppComponent) AppManager.component).getUrlManager()
                    .buildManifestUrl(urlContext, params, type, null, playerType);
        } catch (MediaException e) {
            throw new IllegalStateException("Wrong params to URL Manager: " + e.toString());
        }
        Activity activity = activityRef.get();
        MediaControllerCompat controller = this.mediaController;
        // The result is paired with the params so the success action gets both together. Work is
        // subscribed on Schedulers.io() and the result is delivered on AndroidSchedulers.mainThread(). The
        // subscription is kept in authorizeSubscription.
        authorizeSubscription = new SessionPlaybackAuthorizer(authController)
                        .authorizePlaybackSingle(manifestUrl)
                .map(authResult -> new Pair<>(setup, authResult))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthorizationSuccessAction(this, model, timingLogger, action),
                        errorHandler);
    }

    /**
     * Same reference, including both null, counts as the same session. A catchup current session
     * matches only a catchup model with the same programItem refId. Otherwise media type and
     * currentPlayingItem refId must both agree, and a null on one side gives false.
     */
    public final boolean isSameSession(SessionModel model) {
        SessionModel current = this.sessionModel;
        if (current == model) {
            return true;
        }
        if (current != null && model != null) {
            if (current.isCatchup) {
                ContentData programItem = model.programItem;
                return model.isCatchup && current.programItem.refId.equals(programItem.refId);
            }
            return current.mediaType == model.mediaType
                    && current.currentPlayingItem.refId.equals(model.currentPlayingItem.refId);
        }
        return false;
    }

    /**
     * Loads a session model for the request on the io scheduler and hands it to SessionModelAction
     * on the main thread, together with the model that was current when the load began.
     */
    public void subscribeSession(Context context, PlaybackRequest request,
                                 boolean startPlayback, Action0 playbackStartAction) {
        // Captured before anything changes, so SessionModelAction can compare the loaded model
        // with the one it replaces.
        SessionModel previousModel = sessionModel;
        Subscription subscription = sessionSubscription;
        // Cancelling the previous load means a slow earlier request cannot deliver its model after
        // this one.
        if (subscription != null) {
            subscription.unsubscribe();
            sessionSubscription = null;
        }

        MediaConstants.MEDIA_TYPE type = request.mediaType;
        String programReferenceId = request.sessionRefId;
        Single single;
        // Catchup always loads as a recording query with the catchup flag, whatever media type the
        // URI named.
        if (request.isCatchup) {
            SessionModelLoader loader = new SessionModelLoader();
            SessionModelQuery query = new SessionModelQuery.SessionModelFactory(
                    MediaConstants.MEDIA_TYPE.RECORDING, programReferenceId, true).build();
            single = SessionModelQuery.recordingOf(query)
                    .flatMap(new SessionModelMapper(query))
                    .toObservable()
                    .flatMap(new RecordingSessionLoader(loader, context),
                            RecordingErrorMapper.INSTANCE)
                    .toSingle();
        } else {
            MediaConstants.MEDIA_TYPE liveType = MediaConstants.MEDIA_TYPE.LIVE;
            // A live load that will not start playback skips program data.
            if (liveType == type && !startPlayback) {
                SessionModelLoader loader = new SessionModelLoader();
                SessionModelQuery.SessionModelFactory factory =
                        new SessionModelQuery.SessionModelFactory(liveType, programReferenceId);
                factory.includeProgram = false;
                single = factory.build()
                        .fetch()
                        .flatMap(new LiveSessionLoader(loader, context),
                                LiveErrorMapper.INSTANCE)
                        .toSingle();
            } else {
                SessionModelLoader loader = new SessionModelLoader();
                single = new SessionModelQuery.SessionModelFactory(type, programReferenceId)
                        .build()
                        .fetch()
                        .flatMap(new SessionLoader(loader, context),
                                SessionErrorMapper.INSTANCE)
                        .toSingle();
            }
        }
        // Errors from the load are replaced by the value CatchupCallback returns for them, so
        // SessionModelAction receives that value instead of an error.
        CatchupCallback fallback = new CatchupCallback(request);
        Single onErrorReturn = single.onErrorReturn(fallback);
        sessionSubscription = onErrorReturn
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionModelAction(this, previousModel, request, playbackStartAction),
                        errorHandler);
    }

    public String getAlternateMediaId() {
        PlaybackRequest m = request;
        return m != null ? m.alternateMediaId : "";
    }

    /**
     * Joins the engine's detail strings, each preceded by a newline: ["a","b"] becomes "\na\nb".
     * With no player, no engine or no details it returns "{}".
     */
    public String getPlayerDetails() {
        MediaPlayer p = this.player;
        if (p != null) {
            MediaEngine engine = p.engine;
            String[] details;
            if (engine != null) {
                details = engine.getDetails();
            } else {
                details = new String[0];
            }

            if (CollectionUtils.isNotEmpty(details)) {
                StringBuilder sb = new StringBuilder();
                for (String detail : details) {
                    sb.append('\n');
                    sb.append(detail);
                }
                return sb.toString();
            }
        }
        return "{}";
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        return mediaSession.getSessionToken();
    }

    /**
     * True only while the state is not STOPPED and either the new request matches the current one
     * field by field, or it is a live request whose channel's current program is the program of
     * the session being played.
     */
    public boolean isAlreadyPlaying(Uri uri) {
        PlaybackRequest request = PlaybackRequest.fromUri(uri);
        if (stateTracker.state != State.STOPPED) {
            // matches also compares seekPosition, so the same content at a different position is
            // not treated as already playing.
            if (request.matches(this.request)) {
                Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.VERBOSE,
                        "playback request for ref id {}, already in progress"
                        , request.sessionRefId);

                return true;
            } else if (request.mediaType == MediaConstants.MEDIA_TYPE.LIVE
                    && sessionModel != null) {
                // The raw id parameter is used as the channel id for the program lookup.
                String id = uri.getQueryParameter("id");
                ProgramData epg = AppManager.models.getChannelStore().getCurrentProgram(id);
                if (epg != null && sessionModel.programId.equals(epg.id)) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * forcedBlackout always wins; otherwise the overlay must be enabled and the range checker must
     * report the current time as blacked out. With no checker or no result yet, the answer is
     * false unless forced.
     */
    public boolean isBlackedOut() {
        BlackoutOverlayController overlayController = blackoutOverlay;
        long now = ((ClockProvider) overlayController.clockSource).getCurrentTime();
        BlackoutRangeChecker rangeChecker = overlayController.rangeChecker;
        boolean inBlackout;
        if (rangeChecker != null) {
            EventConstants.LogLevel debug = EventConstants.LogLevel.DEBUG;
            EventConstants.LogLevel warn = EventConstants.LogLevel.WARN;
            boolean onMainThread = Objects.equals(Looper.myLooper(), Looper.getMainLooper());
            // Off the main thread, wait for a pending range check to finish.
            if (rangeChecker.result == null && !onMainThread) {
                try {
                    rangeChecker.latch.await(3000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Logger2.getInstance().log("BlackoutRangeChecker", warn,
                            "Range check interrupted, return false for blackout");
                    boolean interrupted = false;
                    // An interruption returns forcedBlackout alone.
                    return overlayController.forcedBlackout || overlayController.isEnabled() && interrupted;
                }
            }
            Pair result = rangeChecker.result;
            if (result != null) {
                // The result pairs the program slot that was checked with its blackout flag.
                ProgramData program = ((ProgramSlot) result.getFirst()).program;
                if (ChannelRouter.isInRange(now, program.start_time, program.end_time)) {
                    Logger2.getInstance().log("BlackoutRangeChecker", debug,
                            "timestamp in segment return " + ((Boolean) result.getSecond()).booleanValue() + "...");
                    inBlackout = (Boolean) result.getSecond();
                } else {
                    Logger2.getInstance().log("BlackoutRangeChecker", debug,
                            "Scheduling a new range check because program has changed...");
                    // The program no longer covers the current time, so a new check is scheduled,
                    // but this call still answers with the old flag.
                    rangeChecker.scheduleCheck();
                    inBlackout = (Boolean) result.getSecond();
                }
            } else {
                Logger2.getInstance().log("BlackoutRangeChecker", warn,
                        "Range check not available, return false for now");
                inBlackout = false;
            }
        } else {
            inBlackout = false;
        }
        return overlayController.forcedBlackout || overlayController.isEnabled() && inBlackout;
    }

    /**
     * Stopping runs inside PlayerStopper. startPlayback chains the restart onto the returned Completable.
     */
    public Completable stopPlayerAsync(MediaPlayer player) {
        // PlayerStopper is the emitter body, with no backpressure; toCompletable drops any items
        // and passes on only completion or error.
        return Observable.create(new PlayerStopper(this, player), Emitter.BackpressureMode.NONE).toCompletable();
    }

    /**
     * positionMs is an absolute timestamp. The live URI carries it as an offset from program
     * start: a start of 1000000 and a position of 1060000 give 60000. It goes through playUri, so
     * it must also be called on the main thread.
     */
    public void seekToLive(ProgramData program, long positionMs) {
        Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.VERBOSE,
                "Switch to live: seek to absolute timestamp {} (current time is {})"
                , positionMs, Clock.now());

        Uri uri = CatchupUrlBuilder.buildUri(MediaConstants.MEDIA_TYPE.LIVE, program.channel_id,
                positionMs - program.start_time);

        // The engine state is captured before playUri changes anything; without a player the
        // previous value is kept.
        MediaPlayer player = this.player;
        if (player != null) {
            MediaEngine engine = player.engine;
            playerState = engine != null
                    ? engine.getState()
                    : PlayerState.CLOSED;
        }
        // The current options are reused, so the replay keeps the tracking and UI settings of the
        // playback it replaces.
        playUri(uri, playbackOptions);
    }

    /**
     * Called with a loaded model to decide whether it may become the current model: never after
     * release, never for a request that is no longer current, and never for a different session
     * while one is already set.
     */
    public final boolean shouldStoreSession(SessionModel model, PlaybackRequest request) {
        EventConstants.LogLevel level = EventConstants.LogLevel.VERBOSE;
        if (released) {
            Logger2.getInstance().log("MediaSession", level,
                    "current session {} is already released. cancel playback flow.",
                    this);
            return false;
        }

        if (!request.matches(this.request)) {
            Logger2.getInstance().log("MediaSession", level,
                    "Current parameters have changed and do not match previous params with ref id {}. Not storing fetched session model.",
                    request.sessionRefId);
            return false;
        }

        // With no current model any loaded model is accepted; the different-session check only
        // applies once one exists.
        if (!isSameSession(model) && sessionModel != null) {
            Logger2.getInstance().log("MediaSession", level,
                    "Drop current program for new request: old Ref Id: {}, current Ref Id:{} ",
                    model != null ? model.currentPlayingItem.refId : "null",
                    sessionModel.currentPlayingItem.refId);
            return false;
        }
        return true;

    }

    /**
     * Every method is a default no-op, so implementers override only the events they need; the
     * proxy dispatches every method through its single handler.
     */
    public interface PlaybackEvents {
        default void onPrepared() {}

        default void onChannelChanged(Channel channel, MediaSessionType sessionType, boolean userInitiated) {}

        default void onPlaybackStarted() {}

        default void onPaused() {}

        default void onResumed() {}

        default void onBufferingStarted() {}

        default void onBufferingEnded() {}

        default void onError(PlaybackError error) {}

        default void onMetadata(byte[] data) {}

        default void onTracksChanged(List<AudioTrack> tracks, AudioTrack selected) {}

        default void onSeekRangeChanged(long start, long end) {}

        default void onCompleted() {}

        default void onPlayerEvent(MediaEvent event, PlaybackError error) {}

        default void onBlackoutStarted() {}

        default void onCustomEvent(Object event) {}

        default void onPlaybackPositionUpdate(long positionMs) {}

        default void onStopped() {}

        default void onBlackoutEnded() {}

        default void onPlayerClosed() {}

        // Names under which the session listeners also receive the same events.
        default void onSessionEnded() {}

        default void onMetadata(Object metadata) {}

        default void onData(byte[] data) {}

        default void onError(app.base.core.engine.errors.EngineError error, PlaybackError metadata) {}

        default void onBuffering() {}

        default void onRelease() {}

        default void onTrackChanged(PlaybackError metadata) {}

        default void onSeekStarted() {}

        default void onSeekEnded() {}

        default void onBufferRange(long start, long end) {}

        default void onReset() {}

        default void onMediaReady(Channel channel, MediaSessionType sessionType, boolean forceStart) {}

        default void onCuePoints(List cuePoints, AudioTrack audioTrackPreference) {}

        default void onReady() {}
    }

    /**
     * Parsed form of a playback URI. matches compares every field except the URI itself, so URIs
     * that differ only in other parameters count as the same request.
     */
    public static class PlaybackRequest {
        public MediaConstants.MEDIA_TYPE mediaType;
        public String                    sessionRefId;
        public boolean                   isCatchup;
        public int                       seekPosition;
        public Uri                       uri;
        public String                    alternateMediaId;

        public PlaybackRequest(MediaConstants.MEDIA_TYPE mediaType, String sessionRefId, boolean isCatchup,
                               int seekPosition, Uri uri, String alternateMediaId) {
            this.mediaType = mediaType;
            this.sessionRefId = sessionRefId;
            this.isCatchup = isCatchup;
            this.seekPosition = seekPosition;
            this.uri = uri;
            this.alternateMediaId = alternateMediaId;
        }

        /**
         * A missing mediaType gives null, but an unrecognised one makes valueOf throw
         * IllegalArgumentException. seekPosition falls back to 0, isCatchup is true only for the
         * text "true" in any case, and a missing alternate_media_id becomes the empty string so
         * matches can compare it with equals.
         */
        public static PlaybackRequest fromUri(Uri uri) {
            String type = uri.getQueryParameter("mediaType");
            MediaConstants.MEDIA_TYPE m = type != null ? MediaConstants.MEDIA_TYPE.valueOf(type) : null;
            String id = uri.getQueryParameter("id");
            int seekPosition = CollectionUtils.parseInt(uri.getQueryParameter("seekPosition"),
                    0);

            boolean isCatchup = Boolean.parseBoolean(uri.getQueryParameter("isCatchup"));

            String alternateMediaId = uri.getQueryParameter("alternate_media_id");
            if (alternateMediaId == null) {
                alternateMediaId = "";
            }

            PlaybackRequest
                    request = new PlaybackRequest(m, id, isCatchup, seekPosition,
                    uri,
                    alternateMediaId);

            Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.VERBOSE,
                    "URI parsed: mediaType == {}, ID == {}, starting position == {} is catchup == {}, uri == {}",
                    request.mediaType, request.sessionRefId, request.seekPosition, request.isCatchup, uri);
            return request;
        }

        public boolean matches(PlaybackRequest request) {
            return request != null
                    && this.mediaType == request.mediaType
                    && this.sessionRefId.equals(request.sessionRefId)
                    && this.seekPosition == request.seekPosition
                    && this.isCatchup == request.isCatchup
                    && this.alternateMediaId.equals(request.alternateMediaId);
        }
    }

    /**
     * Shows and hides the blackout overlay for the controller's current player.
     */
    public class BlackoutCallback implements BlackoutOverlayController.BlackoutOverlayCallback {
        public BlackoutCallback() {
        }

        @Override
        public boolean showBlackout(BlackoutOverlayView blackoutOverlayView) {
            // isVideo is true for every session type other than MAIN, and it picks the default
            // image below.
            boolean isVideo = sessionType != MediaSessionType.MAIN;
            boolean isUnboxed = AppManager.isSupported();

            TextView messageView = blackoutOverlayView.messageView;
            if (messageView != null) {
                messageView.setText(blackoutOverlayView.content);
                messageView.setGravity(Gravity.CENTER);
                // The dimension-based text size is applied only to the MAIN session when
                // AppManager reports support.
                if (!isVideo && isUnboxed) {
                    Resources r = blackoutOverlayView.getResources();
                    float textSize = r.getDimension(R.dimen.blackout_overlay_text_size);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                messageView.setTextColor(
                        blackoutOverlayView.getResources().getColor(
                                isUnboxed
                                        ? R.color.white
                                        :
                                        R.color.tv_white));
            }

            SimpleDraweeView imageView = blackoutOverlayView.imageView;
            if (imageView != null) {
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                // The same content string serves as the message text and, when non-empty, as the
                // image URI, with the default drawable shown if the load fails. Empty content
                // shows the default drawable directly.
                int image = isVideo
                        ? R.drawable.blackout_default_image
                        :
                        R.drawable.blackout_default_image_1080;
                if (blackoutOverlayView.content.length() > 0) {
                    hierarchy.setFailureImage(image);
                    imageView.setImageURI(blackoutOverlayView.content);
                } else {
                    imageView.setImageResource(image);
                }
            }

            // A playing engine is paused and listeners are told before the overlay is shown.
            MediaPlayer p = player;
            MediaEngine engine = p.engine;
            if (engine != null && engine.getState() == PlayerState.PLAY) {
                p.pause();
                Logger2.getInstance().log(MediaPlayer.TAG, EventConstants.LogLevel.VERBOSE, "onPaused ",
                        new Object[0]);
                p.notifyPaused();
            }

            // Playback stats record the blackout as a system interrupt.
            MediaStats stats = Logger2.getInstance().mediaStats;
            Enum endReason = MediaStats.EndReason.SYSTEM_INTERRUPT;
            stats.VideoEndReason = endReason.toString();
            stats.VideoEndReasonDetail = "blackout_restrictions";

            Logger2.getInstance().log(MediaPlayer.TAG, EventConstants.LogLevel.DEBUG,
                    "start black out in " + p.name, new Object[0]);
            // The overlay is shown by a task posted to the player's handler, so it runs on that
            // handler's thread after this method returns true.
            p.handler.post(new BlackoutShowTask(p, blackoutOverlayView));
            eventProxy.onBlackoutStarted();

            return true;
        }

        /**
         * Takes the overlay off the video and lets the player resume once the blackout is over.
         */
        @Override
        public void hideBlackout(BlackoutOverlayView blackoutOverlayView) {
            // The interface's default handling runs first.
            BlackoutOverlayController.BlackoutOverlayCallback.super.hideBlackout(blackoutOverlayView);
            MediaPlayer p = player;
            // The player resumes only if this overlay is the one attached to it; the reference is
            // cleared before the resume task is posted. onBlackoutEnded is raised in every case.
            if (p != null && p.blackoutView == blackoutOverlayView) {
                p.blackoutView = null;
                p.handler.post(new ResumePlaybackTask(p));
            }
            eventProxy.onBlackoutEnded();
        }
    }

    public class ClockProvider implements BlackoutOverlayController.ClockSource {
        public ClockProvider() {
        }

        @Override
        public long getCurrentTime() {
            // Blackout checks use this session's clock through SessionClock, not the device clock;
            // isBlackedOut reads it through the overlay controller.
            return SessionClock.currentTime(PlaybackSessionController.this);
        }
    }

    /**
     * Monitoring listener that removes itself from pendingListeners once it sees monitoring is no
     * longer needed.
     */
    public class PlaybackListener implements PlaybackEvents {
        public PlaybackListener() {
        }

        @Override
        public void onPlaybackStarted() {
            // Monitoring stops unless a current program and a recording both exist and catchup is
            // disabled for that program.
            ProgramData currentProgram = sessionModel.getCurrentProgram();
            Recording recording = sessionModel.getRecording();
            if (currentProgram == null || recording == null || currentProgram.is_catchup_enabled) {
                if (listener != null) {
                    pendingListeners.remove(listener);
                    listener = null;
                }
            }
        }

        @Override
        public void onPlaybackPositionUpdate(long positionMs) {
            // Reads the player without a null check, so it relies on a player being attached while
            // position updates arrive.
            MediaEngine engine = player.engine;
            boolean isPlaying = engine != null && engine.getState() == PlayerState.PLAY;

            // Stop monitoring once the engine is playing and the session plays live content.
            if (isPlaying) {
                SessionStatus status = playbackCallback;
                if (status != null && sessionModel != null && sessionModel.mediaType == MediaConstants.MEDIA_TYPE.LIVE && listener != null) {
                    pendingListeners.remove(listener);
                    listener = null;
                }
            }
        }

        /**
         * This event and each one below it are forwarded unchanged to PlaybackEventsDefaults
         * together with this listener.
         */
        @Override
        public void onPrepared() {
            PlaybackEventsDefaults.onPrepared(this);
        }

        @Override
        public void onChannelChanged(Channel channel, MediaSessionType sessionType, boolean userInitiated) {
            PlaybackEventsDefaults.onChannelChanged(this, channel, sessionType, userInitiated);
        }

        @Override
        public void onPaused() {
            PlaybackEventsDefaults.onPaused(this);
        }

        @Override
        public void onResumed() {
            PlaybackEventsDefaults.onResumed(this);
        }

        @Override
        public void onBufferingStarted() {
            PlaybackEventsDefaults.onBufferingStarted(this);
        }

        @Override
        public void onBufferingEnded() {
            PlaybackEventsDefaults.onBufferingEnded(this);
        }

        @Override
        public void onError(PlaybackError error) {
            PlaybackEventsDefaults.onError(this, error);
        }

        @Override
        public void onMetadata(byte[] data) {
            PlaybackEventsDefaults.onMetadata(this, data);
        }

        @Override
        public void onTracksChanged(List<AudioTrack> tracks, AudioTrack selected) {
            PlaybackEventsDefaults.onTracksChanged(this, tracks, selected);
        }

        @Override
        public void onSeekRangeChanged(long start, long end) {
            PlaybackEventsDefaults.onSeekRangeChanged(this, start, end);
        }

        @Override
        public void onCompleted() {
            PlaybackEventsDefaults.onCompleted(this);
        }

        @Override
        public void onPlayerEvent(MediaEvent event, PlaybackError error) {
            PlaybackEventsDefaults.onPlayerEvent(this, event, error);
        }

        @Override
        public void onBlackoutStarted() {
            PlaybackEventsDefaults.onBlackoutStarted(this);
        }

        @Override
        public void onCustomEvent(Object event) {
            PlaybackEventsDefaults.onCustomEvent(this, event);
        }

        @Override
        public void onStopped() {
            PlaybackEventsDefaults.onStopped(this);
        }

        @Override
        public void onBlackoutEnded() {
            PlaybackEventsDefaults.onBlackoutEnded(this);
        }

        @Override
        public void onPlayerClosed() {
            PlaybackEventsDefaults.onPlayerClosed(this);
        }
    }

}
