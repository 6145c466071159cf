/*
 * Handles the result of a playback authorization: a pair of the playback setup and its URL. After
 * checking that the result still belongs to the session's current model and state, it fills the
 * model's fields, creates the player for the media type with a stream manager, moves the session
 * to STARTING_PLAYBACK, queues the stream-session acquisition and starts the player. Live channels
 * also update the blackout overlay, and the optional follow-up action runs last. StreamCallback
 * lets the stream manager read the player's time and routes stream refusals to the session's error
 * handler on the main thread.
 */
package app.media.session;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TimingLogger;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import app.mobile.client.core.player.session.stream.SessionCallback;
import app.mobile.client.core.player.session.stream.StreamSession;
import app.playback.model.SessionModel;
import app.playback.session.LivePlaybackSession;
import app.playback.session.RecordingPlaybackSession;
import app.playback.session.VodPlaybackSession;
import app.playback.session.params.PlaybackParams;
import app.playback.setup.PlaybackSetup;
import e.a.a.a.b.o0.Channel;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import player.session.MediaSessionHolder;
import player.session.task.MediaPlayer;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Playback was authorized: the session gets its player (live, VOD or recording), which opens the
 * authorized stream. The account's stream session is acquired for it (and kept alive by
 * heartbeats) when the operator limits concurrent streams, and live channels are checked for
 * blackouts. A result for a model the session no longer plays is dropped.
 */
public final class AuthorizationSuccessAction implements Action1<Pair<PlaybackSetup, String>> {
    public final PlaybackSessionController session;
    /**
     * The model this authorization was asked for; a result is used only while the session still
     * plays this very instance.
     */
    public final SessionModel model;
    /**
     * Optional; when present it gets two splits and is dumped once the player starts.
     */
    public final TimingLogger timingLogger;
    /**
     * Optional; runs only when the result is used and the player has started.
     */
    public final Action0 action;

    public AuthorizationSuccessAction(PlaybackSessionController session, SessionModel model, TimingLogger timingLogger,
                                      Action0 action) {
        this.session = session;
        this.model = model;
        this.timingLogger = timingLogger;
        this.action = action;
    }

    @Override
    public void call(Pair<PlaybackSetup, String> result) {
        // Cleared before the checks, so even a dropped result leaves no authorization marked as
        // pending.
        session.authorizeSubscription = null;
        Activity activity = session.activityRef.get();
        // A result is dropped when the session is released, its activity is gone, a newer model
        // replaced this one, or the state has already moved past AUTHORIZING_PLAYBACK, for example
        // after a stop.
        if (session.released || activity == null || model != session.sessionModel
                || session.stateTracker.state != State.AUTHORIZING_PLAYBACK) {
            Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.DEBUG, "authorization result dropped for {}", model);
            return;
        }
        PlaybackSetup setup = result.getFirst();
        String playbackUrl = result.getSecond();
        // Only PlaybackParams setups take the authorized URL; other setups are used as they come.
        if (setup instanceof PlaybackParams) {
            ((PlaybackParams) setup).playbackUrl = playbackUrl;
        }
        if (timingLogger != null) {
            timingLogger.addSplit("authorized playback");
        }
        // Runs before any player is built, because the players read the fields it fills.
        prepareModel(model);

        // The same callback serves the manager and the acquire task below, so both report to this
        // session.
        SessionCallback streamCallback = new StreamCallback(session);
        StreamSessionManager streamManager = new StreamSessionManager(streamSessions(), setup, streamCallback);
        MediaPlayer player;
        // LIVE and VOD get their own players; every other media type, RECORDING included, gets the
        // recording player.
        switch (model.mediaType) {
            case LIVE:
                player = new LivePlaybackSession(session, session.appContext, activity, setup, streamManager, setup.getMediaId());
                break;
            case VOD:
                player = new VodPlaybackSession(session, activity, setup, streamManager, setup.getMediaId());
                break;
            default:
                player = new RecordingPlaybackSession(session, session.appContext, activity, setup, streamManager,
                        setup.getMediaId());
                break;
        }
        // The player is stored and the session's handler added as a listener before startPlayback,
        // so the player's first events reach the session.
        session.player = player;
        player.listeners.add(session.mediaSessionCallbackHandler);
        session.stateTracker.setState(State.STARTING_PLAYBACK);
        // Only the main session sets the shared experience mode; previews and other session types
        // leave it alone.
        if (session.sessionType == MediaSessionType.MAIN) {
            MediaSessionHolder.getInstance().userExperienceModel.mode = modeOf(model);
        }
        // Queued before the player starts; with the stream manager off, the list of stream
        // sessions is empty.
        streamManager.enqueueSessionsAcquireTask(new StreamSessionManager.SessionAcquireCallback(streamCallback));
        // The second argument is 0.0 for preview sessions and 1.0 for all others.
        player.startPlayback(setup, session.sessionType == MediaSessionType.PREVIEW ? 0.0F : 1.0F);
        // Only live playback with a known channel updates the blackout overlay.
        if (model.mediaType == MediaConstants.MEDIA_TYPE.LIVE && model.currentPlayingItem.channel != null) {
            session.blackoutOverlay.update(model.currentPlayingItem.channel);
        }
        if (timingLogger != null) {
            timingLogger.addSplit("started player");
            timingLogger.dumpToLog();
        }
        if (action != null) {
            action.call();
        }
    }

    /** Fills the model's items the players read (the media, the live channel, the content). */
    static void prepareModel(SessionModel model) {
        // Each field is filled only when still null, so values set earlier win; an empty model
        // gets media, content and, for live, liveContent all set to the current item.
        ContentData item = model.currentPlayingItem;
        if (model.media == null) {
            model.media = item;
        }
        if (model.content == null) {
            model.content = item;
        }
        // the session's content under the name its readers use (deep links, channel entry)
        if (model.contentData == null) {
            // Copies content, which the step above may just have set to the current item.
            model.contentData = model.content;
        }
        if (model.mediaType == MediaConstants.MEDIA_TYPE.LIVE && model.liveContent == null) {
            model.liveContent = item;
        }
        // The channel is looked up by the model's channel id only when the media has none; without
        // an id it stays null.
        if (model.media != null && model.media.channel == null) {
            String channelId = model.getChannelId();
            if (channelId != null) {
                Channel channel = AppManager.models.getChannelStore().getChannel(channelId);
                model.media.channel = channel;
            }
        }
        if (model.programId == null) {
            // After this, programId is never null: the program's id, or an empty string without a
            // program.
            model.programId = model.getProgram() != null ? model.getProgram().id : "";
        }
        // the artwork of the session's metadata (MetadataBitmapLoader): the content's thumbnail image
        if (model.content != null && model.content.imageUrl == null) {
            com.symerex.client.rest.data.ImageData thumbnail = com.symerex.client.connect.core.util.FrescoImage.findImage(
                    model.content.getImages(), "thumbnail", true);
            // Stays null when the content has no thumbnail image.
            model.content.imageUrl = thumbnail != null ? thumbnail.id : null;
        }
    }

    static com.symerex.client.connect.core.media.UserExperienceModel.Mode modeOf(SessionModel model) {
        switch (model.mediaType) {
            case VOD:
                return com.symerex.client.connect.core.media.UserExperienceModel.Mode.VOD_MODE;
            // A recording splits on isCatchup: catch-up gets CATCHUP_MODE, others RECORDING_MODE;
            // LIVE and any other type fall to LIVE_MODE.
            case RECORDING:
                return model.isCatchup ? com.symerex.client.connect.core.media.UserExperienceModel.Mode.CATCHUP_MODE
                        : com.symerex.client.connect.core.media.UserExperienceModel.Mode.RECORDING_MODE;
            default:
                return com.symerex.client.connect.core.media.UserExperienceModel.Mode.LIVE_MODE;
        }
    }

    /** One stream session with the operator's stream manager when the account's streams are limited. */
    static List<StreamSession> streamSessions() {
        List<StreamSession> sessions = new ArrayList<>();
        // Boolean.TRUE.equals also treats a null answer as off, which leaves the list empty.
        if (Boolean.TRUE.equals(ProfileManager.getInstance().shouldUseStreamManager())) {
            // the stream manager serves signed-in users: the connector that sends the access token
            StreamSession.Api api = AppManager.dependencies.authRestProvider().getNewService(StreamSession.Api.class);
            sessions.add(new StreamSession(api));
        }
        return sessions;
    }

    /** The stream manager's view of the session: its media time, and refusals that end playback. */
    static final class StreamCallback implements SessionCallback {
        final PlaybackSessionController session;

        StreamCallback(PlaybackSessionController session) {
            this.session = session;
        }

        @Override
        public Function0<Long> mediaTimeProvider() {
            // The player is read on each call, so the time is 0 before a player is set or after it
            // is cleared.
            return () -> {
                MediaPlayer player = session.player;
                return player != null ? player.getCurrentTime() : 0L;
            };
        }

        @Override
        public void onSessionAcquired(String sessionId) {
            Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.DEBUG, "stream session {} acquired", sessionId);
        }

        @Override
        public void onSessionError(int code, String detail) {
            Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.ERROR, "stream session refused {}: {}", code, detail);
            // Posted to the main looper, so the error handler runs on the main thread whichever
            // thread reports the refusal; a null detail gets a default message.
            new Handler(Looper.getMainLooper()).post(() -> session.errorHandler.call(new PlaybackException(code, detail != null ? detail
                    : "Too many streams are playing on this account")));
        }
    }
}
