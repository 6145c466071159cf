package player.session.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.media.PlaybackEndedEvent;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.mediaengine.VideoView;
import com.symerex.client.rest.data.ProgramData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.core.engine.impl.player.AudioTrackEngine;
import app.base.core.engine.tracks.AudioTrack;
import app.base.core.feature.tv.media.audio.AudioSettings;
import app.di.AppComponent;
import app.lifecycle.AppLifecycleListener;
import app.logging.Logger2;
import app.media.engine.threading.ThreadingConfig;
import app.media.session.PlaybackSessionController;
import app.media.session.SessionCallbackHandler;
import app.playback.session.params.LivePlayerParams;
import app.playback.session.params.PlaybackParams;
import app.playback.session.params.VodPlayerParams;
import app.playback.session.player.StreamPlayer;
import app.playback.setup.PlaybackSetup;
import app.playback.trickplay.PlaybackError;
import app.playback.trickplay.TrickPlayTracker;
import app.time.Clock;
import media.engine.MediaEngine;
import player.session.CcManager;
import player.session.setup.RecordingSetup;
import player.session.task.ads.dai.DaiRequest;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One playback of a session: plays the authorized stream of a {@link PlaybackSetup} in the media
 * engine, shows its video in the session's frame, and turns the engine's states, positions and
 * errors into the session's events ({@link #listeners}) and analytics. Media times are in seconds:
 * relative for on-demand video, absolute (server time) for live channels and recordings.
 * Subclasses add what is logged for live, on-demand and recorded content.
 */
public abstract class MediaPlayer {
    public static final String TAG = "MediaPlayer";

    /** Playback sessions created in this process. */
    public static int sessionCount;

    public final PlaybackSessionController session;
    public final Context context;
    /** The activity playing, or null for a session started without one. */
    public final Activity activity;
    public final PlaybackSetup playbackSetup;
    public final StreamSessionManager streamManager;
    public final String mediaId;
    public final MediaSessionType sessionType;
    public final String name;
    /** Runs the player's tasks and receives the engine's callbacks. */
    public final Handler handler;
    /** Told about the player's events; each hears onStopped once, then the list is cleared. */
    public final List<PlaybackSessionController.PlaybackEvents> listeners = new CopyOnWriteArrayList<>();
    public final PlayerView playerView = new PlayerView();
    /** The stream as opened: whether it is the ad-insertion (DAI) version. */
    public final StreamPlayer player = this::isDaiStream;
    public final LoginController loginManager;
    public final PlaybackTracker playbackTracker = new PlaybackTracker();
    /** The pauses and seeks of this playback, for the "trickplays" of its Playback Ended event. */
    public final TrickPlayTracker trickPlayTracker = new TrickPlayTracker();
    public final BufferingTracker bufferingTracker = new BufferingTracker();
    /** The statistics and content of this playback; they become the log's current ones while it plays. */
    public final MediaStats playbackStats = new MediaStats();
    public final ContentInfo contentInfo = new ContentInfo();

    /** The engine of the opened stream. */
    public MediaEngine engine;
    /** The engine while a playback is under way; null once it was cleaned up. */
    public MediaEngine playbackInstance;
    /** The start request being opened or played. */
    public PlaybackRequest task;
    /** The setup last started, played again when the player resumes without an engine. */
    public PlaybackSetup lastMediaItem;
    public float volume = 1.0F;
    /** The blackout slate over the video, while one is shown. */
    public View blackoutView;
    public AudioFocusHandler audioFocus;
    public PlaybackHDMIListener hdmiListener;
    /** The last known media time (seconds), kept for resuming and for recents. */
    public long bookmarkPosition;
    public boolean paused;
    public boolean playing;
    /** True once the stream first played. */
    public boolean started;
    /** Preview sessions and restarts report no analytics. */
    public boolean analyticsSuppressed;
    public boolean recentsEnabled;
    /** Recents are skipped for a playback that never started. */
    public boolean recentsSkipped = true;
    /** A resume was asked for and has not happened yet. */
    public boolean resumeRequested;
    public boolean visible = true;
    /** Set when the player paused itself because the app went to the background. */
    public boolean pausedInBackground;
    public boolean captionsShown;
    /** The media time (seconds) at the engine's position 0. */
    public long timelineOrigin;

    public final AppLifecycleListener lifecycleListener = new AppLifecycleListener() {
        @Override
        public void onForeground(boolean first, boolean startupComplete) {
            onVisibilityChanged(true);
        }

        @Override
        public void onBackground(boolean startupComplete) {
            onVisibilityChanged(false);
        }
    };

    public MediaPlayer(PlaybackSessionController controller, Context context, Activity activity, PlaybackSetup playbackSetup,
                       StreamSessionManager sessionManager, String mediaId) {
        this.session = controller;
        this.context = context.getApplicationContext();
        this.activity = activity;
        this.playbackSetup = playbackSetup;
        this.streamManager = sessionManager;
        this.mediaId = mediaId;
        this.sessionType = controller.sessionType;
        sessionCount++;
        this.name = getClass().getSimpleName() + "#" + sessionCount + "(" + mediaId + ")";
        ThreadingConfig threading = playbackSetup != null ? playbackSetup.getThreadingConfig() : null;
        this.handler = threading != null ? threading.createHandler() : new Handler(Looper.getMainLooper());
        this.loginManager = ((AppComponent.RestComponent) AppManager.dependencies).getLoginController();
        PlaybackConfiguration configuration = playbackSetup != null ? playbackSetup.getConfiguration() : null;
        analyticsSuppressed = sessionType == MediaSessionType.PREVIEW || (configuration != null && !configuration.reportAnalytics);
        recentsEnabled = sessionType == MediaSessionType.MAIN && !analyticsSuppressed;
        if (AppManager.appLifecycle != null) {
            AppManager.appLifecycle.addListener(lifecycleListener);
        }
    }

    /** Logs the start of the video for analytics, once the stream first plays. */
    public abstract void startPlayback();

    /** The position that analytics and recents report for this content. */
    public abstract long getPlaybackPosition();

    public abstract String getContentId();

    /**
     * Starts playing the setup's authorized stream at the given volume (0 for muted previews).
     * Opened at once when called on the player's thread, otherwise on it.
     */
    public void startPlayback(PlaybackSetup setup, float volume) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "{} start playback of {}", name, setup);
        if (setup != lastMediaItem) {
            bookmarkPosition = setup.getStartPosition();
        }
        lastMediaItem = setup;
        this.volume = volume;
        PlaybackRequest request = new PlaybackRequest(this, setup, volume);
        task = request;
        if (Looper.myLooper() == handler.getLooper()) {
            openStream(request);
        } else {
            handler.post(() -> openStream(request));
        }
    }

    /** Opens the request's stream in a new engine and plays it (paused when asked not to play or blacked out). */
    public void openStream(PlaybackRequest request) {
        if (request != task) {
            // Stopped or replaced before it could open.
            return;
        }
        PlaybackSetup setup = request.mediaItem;
        MediaEngine previous = engine;
        if (previous != null) {
            previous.setListener(null);
            previous.close();
        }
        Engine newEngine = new Engine(handler.getLooper());
        if (AudioSettings.audioPreference != null) {
            newEngine.setAudioPreference(AudioSettings.audioPreference);
        }
        engine = newEngine;
        playbackInstance = newEngine;
        newEngine.setListener(new EngineListener(newEngine));
        newEngine.setVolume(request.volume);
        // captions switched on for an earlier stream stay on for this one
        refreshCaptions();
        if (audioFocus == null) {
            audioFocus = new AudioFocusHandler(context, this::pause);
        }
        if (hdmiListener == null && sessionType == MediaSessionType.MAIN) {
            hdmiListener = new PlaybackHDMIListener(context, this::pause);
            hdmiListener.register();
        }
        playerView.attach();
        if (!analyticsSuppressed) {
            Logger2.getInstance().progressTracker.update(contentInfo, playbackStats);
        }

        long startSeconds;
        long durationMs;
        long start = started ? bookmarkPosition : setup.getStartPosition();
        if (setup instanceof RecordingSetup) {
            RecordingSetup recording = (RecordingSetup) setup;
            timelineOrigin = recording.getStartTime();
            durationMs = Math.max(0L, recording.getEndTime() - recording.getStartTime()) * 1000L;
            startSeconds = Math.max(start, timelineOrigin);
        } else if (setup.getMediaType() == MediaConstants.MEDIA_TYPE.VOD) {
            timelineOrigin = 0L;
            Long duration = setup instanceof VodPlayerParams ? ((VodPlayerParams) setup).duration : null;
            durationMs = duration != null && duration > 0L ? duration * 1000L : -1L;
            startSeconds = Math.max(0L, start);
        } else {
            // Live: the stream reaches back to the start of the program on air; it opens at the
            // asked time on the first start, at the live point afterwards.
            long now = Clock.now();
            ProgramData program = setup instanceof LivePlayerParams ? ((LivePlayerParams) setup).program : null;
            timelineOrigin = program != null && program.start_time > 0L && program.start_time <= now ? program.start_time : now;
            durationMs = -1L;
            long asked = setup.getStartPosition();
            startSeconds = !started && asked > 0L ? Math.min(Math.max(asked, timelineOrigin), now) : now;
        }
        PlayerType type = setup instanceof PlaybackParams ? ((PlaybackParams) setup).playerType : PlayerType.HLS_EXO;
        try {
            newEngine.open(setup.getPlaybackUrl(), type, (startSeconds - timelineOrigin) * 1000L, durationMs);
        } catch (MediaException e) {
            // Already reported through the engine's listener.
            return;
        }
        PlaybackConfiguration configuration = setup.getConfiguration();
        boolean autoPlay = configuration == null || configuration.autoPlay;
        try {
            if (autoPlay && blackoutView == null) {
                audioFocus.requestFocus();
            }
            newEngine.play();
            // Opened paused: a later resume (or the end of the blackout) plays it.
            if (!autoPlay || blackoutView != null) {
                newEngine.pause();
            }
        } catch (MediaException e) {
            onPlaybackError(e.getMessage(), e.getErrorCode());
        }
    }

    /** The current media time in seconds (the last known one without an engine). */
    public long getCurrentTime() {
        MediaEngine e = engine;
        if (e == null) {
            return bookmarkPosition;
        }
        return timelineOrigin + e.getPosition() / 1000L;
    }

    /** The position of the playback in the content's media time, for bookmarks and recents. */
    public long getCurrentPosition() {
        return playbackInstance != null ? getCurrentTime() : bookmarkPosition;
    }

    /** Seeks to a media time in seconds; live playback cannot go past the live point. */
    public void seekTo(long time) {
        MediaEngine e = engine;
        if (e == null) {
            bookmarkPosition = time;
            return;
        }
        if (lastMediaItem != null && lastMediaItem.getMediaType() == MediaConstants.MEDIA_TYPE.LIVE
                && !(lastMediaItem instanceof RecordingSetup)) {
            time = Math.min(time, Clock.now());
        }
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "{} seek to {}", name, time);
        for (PlaybackSessionController.PlaybackEvents listener : listeners) {
            listener.onSeekStarted();
        }
        trickPlayTracker.setEventTime(Clock.now());
        trickPlayTracker.setStartPos(e.getPosition());
        e.seekTo(Math.max(0L, time - timelineOrigin) * 1000L);
        bookmarkPosition = getCurrentTime();
        trickPlayTracker.setEndPos(e.getPosition());
        trickPlayTracker.setOffset(timelineOrigin);
        trickPlayTracker.logSeek();
        trickPlayTracker.reset();
        for (PlaybackSessionController.PlaybackEvents listener : listeners) {
            listener.onSeekEnded();
        }
    }

    public void pause() {
        handler.post(new PausePlaybackTask(this));
    }

    public boolean isPaused() {
        return paused;
    }

    /** Resumes the paused playback (or starts the last item again when the engine is gone). */
    public void resumePlayback() {
        resumeRequested = true;
        handler.post(new ResumePlaybackTask(this));
    }

    public void notifyPaused() {
        for (PlaybackSessionController.PlaybackEvents listener : listeners) {
            listener.onPaused();
        }
    }

    /** Applies the caption switches of {@link CcManager} to this playback. */
    public void refreshCaptions() {
        captionsShown = CcManager.captionsEnabled && CcManager.captionsOn;
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "{} captions {}", name, captionsShown ? "on" : "off");
    }

    public void removeCallbackHandler(SessionCallbackHandler callbackHandler) {
        listeners.remove(callbackHandler);
    }

    /** A position report of the engine: it is the new bookmark. */
    public void onProgressUpdate(String mediaId, long position) {
        bookmarkPosition = position;
    }

    /** Publishes the new position on the session (and its notification), with any extras. */
    public void notifyProgress(String mediaId, long position, Bundle extras) {
        if (session.released) {
            return;
        }
        if (extras != null) {
            session.mediaSession.setExtras(extras);
        }
        session.stateTracker.updatePosition();
    }

    /** The stream first plays: the statistics of the viewing start. */
    public void onSessionStart() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "{} session start", name);
        playbackStats.PlayStartedTimestamp = playbackStats.getCurrentServerTimeSeconds();
        playbackStats.VideoEndReason = "";
        playbackStats.VideoEndReasonDetail = "";
    }

    public void onPause() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "{} paused", name);
        playbackTracker.pause();
        MediaEngine e = engine;
        trickPlayTracker.setPlayPos(e != null ? e.getPosition() : 0L);
        trickPlayTracker.setPauseTime(Clock.now());
    }

    public void onResume() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "{} resumed", name);
        playbackTracker.resume();
        trickPlayTracker.setOffset(timelineOrigin);
        trickPlayTracker.logPause();
        trickPlayTracker.reset();
    }

    /** The stream played to its end. */
    public void onPlaybackEnded() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "{} playback ended", name);
        playbackStats.VideoEndReason = MediaStats.EndReason.COMPLETED.toString();
        playbackStats.VideoEndReasonDetail = "end_of_media";
        for (PlaybackSessionController.PlaybackEvents listener : listeners) {
            listener.onCompleted();
        }
    }

    /**
     * The app went to the background (the viewing ends for analytics and the player pauses) or
     * came back (the viewing starts again and the player resumes what it paused).
     */
    public void onVisibilityChanged(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (!visible) {
            MediaEngine e = engine;
            if (e != null && e.getState() == PlayerState.PLAY) {
                pausedInBackground = true;
                pause();
            }
            if (started && !analyticsSuppressed) {
                playbackStats.VideoEndReason = MediaStats.EndReason.SYSTEM_INTERRUPT.toString();
                playbackStats.VideoEndReasonDetail = "app_background";
                logPlaybackEnded();
            }
        } else {
            if (started && !analyticsSuppressed) {
                Logger2.getInstance().progressTracker.update(contentInfo, playbackStats);
                playbackStats.PlayStartedTimestamp = playbackStats.getCurrentServerTimeSeconds();
                playbackStats.VideoEndReason = "";
                playbackStats.VideoEndReasonDetail = "";
            }
            if (pausedInBackground) {
                pausedInBackground = false;
                resumePlayback();
            }
        }
    }

    /** The playback is being stopped, its engine still open. */
    public void onPlaybackStop() {
        playbackStats.update(bufferingTracker);
        playbackStats.PlayEndedTimestamp = playbackStats.getCurrentServerTimeSeconds();
        if (playbackStats.VideoEndReason == null || playbackStats.VideoEndReason.isEmpty()) {
            playbackStats.VideoEndReason = MediaStats.EndReason.USER.toString();
        }
    }

    /** The playback has stopped: its end is reported. */
    public void onStopped() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "{} stopped, content {}", name, getContentId());
        // Reported once: a second stop comes after the cleanup dropped the engine.
        if (started && playbackInstance != null && !analyticsSuppressed && visible) {
            logPlaybackEnded();
        }
    }

    /** Posts the end of the viewing with this playback's content and statistics. */
    public void logPlaybackEnded() {
        playbackStats.update(bufferingTracker);
        playbackStats.PlayEndedTimestamp = playbackStats.getCurrentServerTimeSeconds();
        playbackStats.MediaConsumedDurationSeconds = String.valueOf(playbackTracker.getWatchedMillis() / 1000L);
        Logger2.getInstance().progressTracker.update(contentInfo, playbackStats);
        Logger2.getInstance().eventBus.events.onNext(new PlaybackEndedEvent());
    }

    /** Stops listening to the app's lifecycle. */
    public void detachListener() {
        if (AppManager.appLifecycle != null) {
            AppManager.appLifecycle.removeListener(lifecycleListener);
        }
    }

    /**
     * Stops the playback: recents and analytics are written while the engine is still open, the
     * account's stream sessions are released, and the player is cleaned up (its listeners hear
     * onStopped).
     */
    public void stopPlayback() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "{} stop playback", name);
        task = null;
        onPlaybackStop();
        if (streamManager != null) {
            streamManager.requestReleaseSessions();
        }
        MediaEngine e = engine;
        if (e != null) {
            e.close();
        }
        onStopped();
        detachListener();
        new CleanPlayerTask(this).call();
    }

    /** Closes the engine and takes the video and any blackout off the screen. */
    public void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        MediaEngine e = engine;
        engine = null;
        if (e != null) {
            e.setListener(null);
            e.close();
        }
        playerView.detach();
        blackoutView = null;
    }

    /** Closes the engine; the session stays, so the stream can be opened again. */
    public void releasePlayer() {
        MediaEngine e = engine;
        engine = null;
        playbackInstance = null;
        playing = false;
        if (e != null) {
            e.setListener(null);
            e.close();
        }
    }

    /** Opens the last stream again in a new engine (after {@link #releasePlayer()}). */
    public Single<PlaybackSetup> reloadStream() {
        return Single.fromCallable(() -> {
            PlaybackSetup setup = lastMediaItem;
            if (setup == null) {
                throw new IllegalStateException("no stream to reload");
            }
            PlaybackRequest request = new PlaybackRequest(this, setup, volume);
            task = request;
            openStream(request);
            if (playbackInstance == null) {
                throw new IllegalStateException("stream did not open again");
            }
            return setup;
        }).subscribeOn(AndroidSchedulers.from(handler.getLooper()));
    }

    /** Errors after which playback goes on: a command the engine could not take in its state. */
    public boolean isRecoverableError(long error) {
        return error == MediaEngine.ERROR_WRONG_STATE;
    }

    /** An engine error: the listeners hear it (an unrecoverable one ends the session's playback). */
    public void onPlaybackError(String message, long error) {
        boolean recoverable = isRecoverableError(error);
        Logger2.getInstance().log(TAG, recoverable ? EventConstants.LogLevel.WARN : EventConstants.LogLevel.ERROR,
                "{} playback error {}: {}", name, error, message);
        if (!recoverable) {
            playing = false;
            playbackStats.VideoEndReason = MediaStats.EndReason.ERROR.toString();
            playbackStats.VideoEndReasonDetail = message != null ? message : "";
        }
        PlaybackError playbackError = new PlaybackError(error, message, recoverable);
        handler.post(() -> {
            for (PlaybackSessionController.PlaybackEvents listener : listeners) {
                listener.onError(playbackError);
            }
        });
    }

    boolean isDaiStream() {
        PlaybackSetup setup = lastMediaItem;
        return setup instanceof DaiRequest && ((DaiRequest) setup).isDaiRequested();
    }

    @Override
    public String toString() {
        return name;
    }

    /** Turns one engine's callbacks into the player's events; callbacks of a replaced engine are dropped. */
    public class EngineListener implements MediaEngine.Listener {
        public final MediaEngine source;

        public EngineListener(MediaEngine source) {
            this.source = source;
        }

        @Override
        public void onStateChanged(PlayerState state) {
            if (source != engine) {
                return;
            }
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "{} engine state {}", name, state);
            switch (state) {
                case OPENING:
                    bufferingTracker.begin();
                    for (PlaybackSessionController.PlaybackEvents listener : listeners) {
                        listener.onBufferingStarted();
                    }
                    break;
                case PLAY:
                    if (bufferingTracker.isBuffering()) {
                        bufferingTracker.end();
                        for (PlaybackSessionController.PlaybackEvents listener : listeners) {
                            listener.onBufferingEnded();
                        }
                    }
                    boolean wasPaused = paused;
                    paused = false;
                    playing = true;
                    if (!started) {
                        started = true;
                        recentsSkipped = false;
                        onSessionStart();
                        if (!analyticsSuppressed) {
                            startPlayback();
                        }
                        for (PlaybackSessionController.PlaybackEvents listener : listeners) {
                            listener.onPlaybackStarted();
                        }
                    } else if (wasPaused) {
                        resumeRequested = false;
                        onResume();
                        for (PlaybackSessionController.PlaybackEvents listener : listeners) {
                            listener.onResumed();
                        }
                    }
                    break;
                case PAUSED:
                    paused = true;
                    onPause();
                    notifyPaused();
                    break;
                case ENDED:
                    playing = false;
                    onPlaybackEnded();
                    break;
                case CLOSED:
                    playing = false;
                    for (PlaybackSessionController.PlaybackEvents listener : listeners) {
                        listener.onPlayerClosed();
                    }
                    break;
                default:
                    playing = false;
                    break;
            }
        }

        @Override
        public void onPositionChanged(long positionMs, long durationMs) {
            if (source != engine) {
                return;
            }
            new ProgressUpdateTask(MediaPlayer.this, mediaId, timelineOrigin + positionMs / 1000L).run();
        }

        @Override
        public void onError(MediaException error) {
            if (source != engine) {
                return;
            }
            onPlaybackError(error.getMessage(), error.getErrorCode());
        }

        @Override
        public void onAudioTracksChanged(List<MediaEngine.AudioTrack> tracks, MediaEngine.AudioTrack selected) {
            if (source != engine) {
                return;
            }
            List<AudioTrack> audioTracks = new ArrayList<>();
            for (MediaEngine.AudioTrack track : tracks) {
                audioTracks.add(new AudioTrack(track.language, track.type));
            }
            // the one of the list itself (the audio options compare by identity)
            int index = tracks.indexOf(selected);
            AudioTrack playing = index >= 0 ? audioTracks.get(index) : null;
            for (PlaybackSessionController.PlaybackEvents listener : listeners) {
                listener.onTracksChanged(audioTracks, playing);
            }
        }
    }

    /** The engine, switching audio tracks by the preference the session's audio-track command gives. */
    public static class Engine extends MediaEngine implements AudioTrackEngine {
        public Engine(Looper looper) {
            super(looper);
        }

        @Override
        public void setAudioPreference(app.base.core.engine.tracks.AudioTrack preference) {
            selectAudioTrack(preference.language, preference.type);
        }
    }

    /** The video view of the player, put into the session's frame while a stream is open. */
    public class PlayerView {
        public VideoView videoView;

        public VideoView getVideoView() {
            return videoView;
        }

        public Surface getSurface() {
            return videoView != null ? videoView.getSurfaceView().getHolder().getSurface() : null;
        }

        void attach() {
            if (session.overlay == null) {
                return;
            }
            if (videoView == null) {
                videoView = new VideoView(activity != null ? activity : session.overlay.getContainer().getContext());
            }
            session.overlay.addView(videoView);
        }

        void detach() {
            if (videoView == null) {
                return;
            }
            if (blackoutView != null) {
                videoView.removeView(blackoutView);
            }
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
        }
    }

    /** What was started (type, start position, duration) and for how long it was watched, pauses excluded. */
    public class PlaybackTracker {
        public MediaConstants.MEDIA_TYPE mediaType;
        public long startPosition;
        public long duration;
        public long startedAt = -1L;
        public long pausedAt = -1L;
        public long pausedTotal;

        public void start(MediaConstants.MEDIA_TYPE mediaType, long startPosition, long duration) {
            this.mediaType = mediaType;
            this.startPosition = startPosition;
            this.duration = duration;
            startedAt = Clock.elapsedMillis();
            pausedAt = -1L;
            pausedTotal = 0L;
            playbackStats.VideoStartPosition = String.valueOf(startPosition);
        }

        void pause() {
            if (startedAt >= 0L && pausedAt < 0L) {
                pausedAt = Clock.elapsedMillis();
            }
        }

        void resume() {
            if (pausedAt >= 0L) {
                pausedTotal += Clock.elapsedMillis() - pausedAt;
                pausedAt = -1L;
            }
        }

        public long getWatchedMillis() {
            if (startedAt < 0L) {
                return 0L;
            }
            long now = Clock.elapsedMillis();
            long paused = pausedTotal + (pausedAt >= 0L ? now - pausedAt : 0L);
            return Math.max(0L, now - startedAt - paused - bufferingTracker.getTotalDuration());
        }
    }

    /** The buffering intervals of the playback ([start, end] in elapsed milliseconds; end -1 while buffering). */
    public static class BufferingTracker implements MediaStats.BufferingSource {
        public final List<long[]> intervals = new ArrayList<>();

        void begin() {
            if (!isBuffering()) {
                intervals.add(new long[]{Clock.elapsedMillis(), -1L});
            }
        }

        void end() {
            if (isBuffering()) {
                intervals.get(intervals.size() - 1)[1] = Clock.elapsedMillis();
            }
        }

        boolean isBuffering() {
            return !intervals.isEmpty() && intervals.get(intervals.size() - 1)[1] < 0L;
        }

        @Override
        public long getTotalDuration() {
            long now = Clock.elapsedMillis();
            long total = 0L;
            for (long[] interval : new ArrayList<>(intervals)) {
                total += (interval[1] >= 0L ? interval[1] : now) - interval[0];
            }
            return total;
        }
    }
}
