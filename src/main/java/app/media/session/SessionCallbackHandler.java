/*
 * Sits between one player and the session. Each player callback first updates what the session
 * publishes (state tracker, MediaSession active flag and metadata, the app-wide playing flag for
 * the main session) where that applies, then forwards the same call to the listeners object; most
 * callbacks only forward. publishMetadata sets text metadata at once and adds artwork later,
 * keeping it only if the session still shows the same model.
 */
package app.media.session;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.rest.data.Recording;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.session.State;

import java.util.List;

import app.base.core.engine.errors.EngineError;
import app.base.core.engine.tracks.AudioTrack;
import app.logging.Logger2;
import app.media.engine.events.MediaEvent;
import app.playback.PlaybackStateHolder;
import app.playback.trickplay.PlaybackError;
import app.playback.model.SessionModel;
import app.time.Clock;
import com.symerex.client.rest.data.ProgramData;
import e.a.a.a.b.o0.Channel;

/**
 * Registered on the session's player: turns the player's events into session state (published on
 * the MediaSession) and passes every event on to the session's listeners through the event proxy.
 */
public class SessionCallbackHandler implements PlaybackSessionController.PlaybackEvents {
    public final Context context;
    public final PlaybackSessionController session;
    /**
     * Gets every event; where session state changes, that happens before forwarding, except in
     * onError(PlaybackError), which forwards first.
     */
    public final PlaybackSessionController.PlaybackEvents listeners;

    public SessionCallbackHandler(Context context, PlaybackSessionController session,
                                  PlaybackSessionController.PlaybackEvents listeners) {
        // Only the application context is kept, so the handler does not hold on to a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        this.session = session;
        this.listeners = listeners;
    }

    /** How far back the live stream of a channel keeps video, in seconds. */
    public static final long LIVE_BUFFER_SECONDS = 0L;

    /** Earliest time (seconds) that the live stream itself can be seeked back to. */
    public long getCatchupStart(Channel channel) {
        // With the buffer at 0 this is just now, so the live stream offers no seek-back window.
        return Clock.now() - LIVE_BUFFER_SECONDS;
    }

    /** Earliest time (seconds) that start-over reaches: the start of the program on air. */
    public long getStartoverStart(Channel channel) {
        SessionModel model = session.sessionModel;
        ProgramData program = model != null ? model.getCurrentProgram() : null;
        // Example: a program with start_time 3600 gives 3600; with no model or no current program
        // the result falls back to now.
        return program != null ? program.start_time : Clock.now();
    }

    @Override
    public void onPrepared() {
        listeners.onPrepared();
    }

    @Override
    public void onChannelChanged(Channel channel, MediaSessionType sessionType, boolean userInitiated) {
        listeners.onChannelChanged(channel, sessionType, userInitiated);
    }

    /**
     * Publishes what plays: its title, content id and length in milliseconds (the program for
     * live, the recording, or the video), then its artwork once loaded.
     */
    public void publishMetadata() {
        SessionModel model = session.sessionModel;
        // Nothing is published until a model with a playing item exists.
        if (model == null || model.currentPlayingItem == null) {
            return;
        }
        ContentData item = model.currentPlayingItem;
        // Stays 0 when the source for the media type is missing, which publishes a duration of 0.
        long durationSeconds = 0L;
        String title = item.getDisplayTitle();
        // Live uses the program on air, replacing the item's display title with the program name.
        if (model.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
            ProgramData program = model.getCurrentProgram();
            if (program != null) {
                durationSeconds = program.duration;
                title = program.name;
            }
        } else if (model.mediaType == MediaConstants.MEDIA_TYPE.RECORDING) {
            Recording recording = model.getRecording();
            if (recording != null) {
                // Example: recording_end_time 5400 and recording_start_time 1800 give 3600
                // seconds, published as 3,600,000 ms.
                durationSeconds = recording.recording_end_time - recording.recording_start_time;
            }
        } else if (item.vod != null) {
            durationSeconds = item.vod.duration;
        }
        // Media id prefers contentId over id; a negative duration is clamped to 0 before seconds
        // become milliseconds.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.contentId != null ? item.contentId : item.id)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, Math.max(0L, durationSeconds) * 1000L);
        session.mediaSession.setMetadata(builder.build());
        // The text metadata is published first, so it does not wait on the artwork load.
        new MetadataBitmapLoader().loadBitmap(context, model)
                .subscribe(bitmap -> {
                    // Artwork is dropped if null, if the session was released, or if another model
                    // replaced this one meanwhile; the same builder is reused, so title, id and
                    // duration stay.
                    if (bitmap != null && !session.released && model == session.sessionModel) {
                        session.mediaSession.setMetadata(builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap).build());
                    }
                }, error -> Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.DEBUG, "no artwork: {}", error));
    }

    @Override
    public void onPlaybackStarted() {
        // PLAYING is also used on pause; only the second argument tells them apart (true in
        // onPaused, false on start and resume).
        session.stateTracker.transitionTo(State.PLAYING, false);
        session.mediaSession.setActive(true);
        publishMetadata();
        // Only the main session sets the app-wide playing flag; onStopped clears it the same way.
        if (session.sessionType == MediaSessionType.MAIN) {
            PlaybackStateHolder.getInstance().playing = true;
        }
        listeners.onPlaybackStarted();
    }

    @Override
    public void onPaused() {
        session.stateTracker.transitionTo(State.PLAYING, true);
        listeners.onPaused();
    }

    @Override
    public void onResumed() {
        session.stateTracker.transitionTo(State.PLAYING, false);
        listeners.onResumed();
    }

    @Override
    public void onBufferingStarted() {
        listeners.onBufferingStarted();
    }

    @Override
    public void onBufferingEnded() {
        listeners.onBufferingEnded();
    }

    /** An unrecoverable error ends the playback through the session's error handler. */
    @Override
    public void onError(PlaybackError error) {
        Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.WARN, "player error {}", error);
        listeners.onError(error);
        // Null and recoverable errors are only logged and forwarded; an unrecoverable one becomes
        // a PlaybackException, its code narrowed to int, for the session's error handler.
        if (error != null && !error.recoverable) {
            session.errorHandler.call(new PlaybackException((int) error.errorCode, error.message));
        }
    }

    @Override
    public void onMetadata(byte[] data) {
        listeners.onMetadata(data);
    }

    @Override
    public void onTracksChanged(List<AudioTrack> tracks, AudioTrack selected) {
        listeners.onTracksChanged(tracks, selected);
    }

    @Override
    public void onSeekRangeChanged(long start, long end) {
        listeners.onSeekRangeChanged(start, end);
    }

    @Override
    public void onCompleted() {
        listeners.onCompleted();
    }

    @Override
    public void onPlayerEvent(MediaEvent event, PlaybackError error) {
        listeners.onPlayerEvent(event, error);
    }

    @Override
    public void onBlackoutStarted() {
        listeners.onBlackoutStarted();
    }

    @Override
    public void onCustomEvent(Object event) {
        listeners.onCustomEvent(event);
    }

    @Override
    public void onPlaybackPositionUpdate(long positionMs) {
        // Refreshed before forwarding, so listeners reading the state tracker see this update's
        // position.
        session.stateTracker.updatePosition();
        listeners.onPlaybackPositionUpdate(positionMs);
    }

    /** The player has stopped; unless a restart is under way the session is stopped too. */
    @Override
    public void onStopped() {
        // While a restart is under way, the old player's stop leaves RESTARTING_PLAYBACK in place
        // instead of overwriting it with STOPPED.
        if (session.stateTracker.state != State.RESTARTING_PLAYBACK) {
            session.stateTracker.setState(State.STOPPED);
        }
        // The playing flag is cleared even during a restart.
        if (session.sessionType == MediaSessionType.MAIN) {
            PlaybackStateHolder.getInstance().playing = false;
        }
        listeners.onStopped();
    }

    @Override
    public void onBlackoutEnded() {
        listeners.onBlackoutEnded();
    }

    @Override
    public void onPlayerClosed() {
        listeners.onPlayerClosed();
    }

    @Override
    public void onSessionEnded() {
        listeners.onSessionEnded();
    }

    /**
     * Overload of onMetadata(byte[]); both only forward.
     */
    @Override
    public void onMetadata(Object metadata) {
        listeners.onMetadata(metadata);
    }

    @Override
    public void onData(byte[] data) {
        listeners.onData(data);
    }

    /**
     * Unlike onError(PlaybackError), this engine error is neither logged here nor passed to the
     * error handler.
     */
    @Override
    public void onError(EngineError error, PlaybackError metadata) {
        listeners.onError(error, metadata);
    }

    @Override
    public void onBuffering() {
        listeners.onBuffering();
    }

    @Override
    public void onRelease() {
        listeners.onRelease();
    }

    @Override
    public void onTrackChanged(PlaybackError metadata) {
        listeners.onTrackChanged(metadata);
    }

    @Override
    public void onSeekStarted() {
        listeners.onSeekStarted();
    }

    @Override
    public void onSeekEnded() {
        // A finished seek refreshes the position at once rather than waiting for the next position
        // update.
        session.stateTracker.updatePosition();
        listeners.onSeekEnded();
    }

    @Override
    public void onBufferRange(long start, long end) {
        listeners.onBufferRange(start, end);
    }

    @Override
    public void onReset() {
        listeners.onReset();
    }

    /**
     * Forwarded unchanged, like the other callbacks that have no session state to update.
     */
    @Override
    public void onMediaReady(Channel channel, MediaSessionType sessionType, boolean forceStart) {
        listeners.onMediaReady(channel, sessionType, forceStart);
    }

    @Override
    public void onCuePoints(List cuePoints, AudioTrack audioTrackPreference) {
        listeners.onCuePoints(cuePoints, audioTrackPreference);
    }

    @Override
    public void onReady() {
        listeners.onReady();
    }
}
