package app.media.session;

import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import app.logging.Logger2;
import app.playback.model.SessionModel;
import player.session.task.MediaPlayer;

/**
 * Keeps the state of one playback session and publishes it on the session's MediaSession, so that
 * every MediaController sees the change (stopped, connecting, buffering, playing, paused, error).
 * The published position is the offset in milliseconds into the current program, recording or
 * video.
 */
public class StateTracker {
    public static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_FROM_URI;

    public final PlaybackSessionController session;
    public volatile State state = State.STOPPED;
    public boolean paused;

    public StateTracker(PlaybackSessionController session) {
        this.session = session;
    }

    public void setState(State state) {
        transitionTo(state, state == State.PLAYING && paused);
    }

    /** Moves to the given state; for PLAYING the flag tells whether the player is paused. */
    public void transitionTo(State state, boolean paused) {
        State previous = this.state;
        this.state = state;
        this.paused = state == State.PLAYING && paused;
        if (previous != state) {
            Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.DEBUG, "state {} -> {}", previous, state);
        }
        publish(toPlaybackState(state, this.paused), 0, null);
    }

    /** The session failed: it is stopped, and the error is published with its code. */
    public void onError(Throwable error) {
        Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.WARN, "session error {}", error);
        state = State.STOPPED;
        paused = false;
        int code = 0;
        if (error instanceof PlaybackException) {
            code = ((PlaybackException) error).getErrorCode();
        } else if (error instanceof MediaException) {
            code = (int) ((MediaException) error).getErrorCode();
        }
        publish(PlaybackStateCompat.STATE_ERROR, code, error != null ? String.valueOf(error.getMessage()) : "error");
    }

    /** Republishes the current state with the player's current position. */
    public void updatePosition() {
        if (state == State.PLAYING) {
            publish(toPlaybackState(state, paused), 0, null);
        }
    }

    public static int toPlaybackState(State state, boolean paused) {
        switch (state) {
            case AUTHORIZING_PLAYBACK:
                return PlaybackStateCompat.STATE_CONNECTING;
            case STARTING_PLAYBACK:
            case RESTARTING_PLAYBACK:
                return PlaybackStateCompat.STATE_BUFFERING;
            case PLAYING:
                return paused ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING;
            default:
                return PlaybackStateCompat.STATE_STOPPED;
        }
    }

    /** Offset in milliseconds of the player's current time into what is playing. */
    public long currentPositionMs() {
        MediaPlayer player = session.player;
        SessionModel model = session.sessionModel;
        if (player == null || model == null || state != State.PLAYING) {
            return 0L;
        }
        long time = player.getCurrentTime();
        long start = 0L;
        if (model.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
            ProgramData program = model.getCurrentProgram();
            start = program != null ? program.start_time : time;
        } else if (model.mediaType == MediaConstants.MEDIA_TYPE.RECORDING) {
            Recording recording = model.getRecording();
            start = recording != null ? recording.recording_start_time : 0L;
        }
        return Math.max(0L, time - start) * 1000L;
    }

    void publish(int playbackState, int errorCode, String errorMessage) {
        // A released session has no MediaSession left to publish on.
        if (session.released) {
            return;
        }
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(playbackState, currentPositionMs(),
                        playbackState == PlaybackStateCompat.STATE_PLAYING ? 1.0f : 0.0f);
        if (errorMessage != null) {
            builder.setErrorMessage(errorCode, errorMessage);
        }
        session.mediaSession.setPlaybackState(builder.build());
    }
}
