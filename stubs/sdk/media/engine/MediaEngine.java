/*
 * Stand-in (stubs/sdk): the media engine SDK (the video player) is not served by any registry.
 * This stand-in is a plain player: it takes a stream URL, goes through the states the app listens
 * for (opening, playing, paused, ended, closed) and advances the position with the clock while it
 * plays. It decodes and draws nothing.
 */
package media.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.mediaengine.PlayerType;

import java.util.ArrayList;
import java.util.List;

/** Plays one stream URL at a time and reports its state and position to a listener. */
public class MediaEngine {

    /**
     * Told about state changes and errors (on the thread that caused them) and, every
     * {@link #POSITION_INTERVAL_MS} while playing, about the position (on the engine's looper).
     */
    public interface Listener {
        void onStateChanged(PlayerState state);

        void onPositionChanged(long positionMs, long durationMs);

        void onError(MediaException error);
    }

    public static final int ERROR_NO_URL = 1;
    public static final int ERROR_WRONG_STATE = 2;
    /** How often the position is reported while playing. */
    public static final long POSITION_INTERVAL_MS = 1000L;

    private final Handler handler;
    private final Runnable tick = this::onTick;
    private Listener listener;
    private String url;
    private PlayerType playerType;
    private PlayerState state = PlayerState.CLOSED;
    private long positionMs;
    private long durationMs = -1L;
    private long playingSince;
    private float volume = 1.0f;

    /** An engine reporting on the calling thread's looper (the main looper when it has none). */
    public MediaEngine() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public MediaEngine(Looper looper) {
        this.handler = new Handler(looper);
    }

    public static String getVersion() {
        return "stand-in-1.0";
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public void open(String url, PlayerType type) throws MediaException {
        open(url, type, 0L, -1L);
    }

    /**
     * Opens a stream at [startPositionMs]. A negative duration means unknown (live): the position
     * then grows without end.
     */
    public void open(String url, PlayerType type, long startPositionMs, long durationMs) throws MediaException {
        if (url == null || url.isEmpty()) {
            MediaException error = new MediaException("no stream URL", ERROR_NO_URL);
            setState(PlayerState.ERROR);
            report(error);
            throw error;
        }
        synchronized (this) {
            handler.removeCallbacks(tick);
            this.url = url;
            this.playerType = type;
            this.positionMs = Math.max(0L, startPositionMs);
            this.durationMs = durationMs;
        }
        setState(PlayerState.OPENING);
    }

    /** Starts (or restarts after the end) playing the opened stream. */
    public void play() throws MediaException {
        synchronized (this) {
            if (state == PlayerState.CLOSED || state == PlayerState.ERROR) {
                throw new MediaException("cannot play in state " + state, ERROR_WRONG_STATE);
            }
            if (state == PlayerState.PLAY) {
                return;
            }
            if (state == PlayerState.ENDED) {
                positionMs = 0L;
            }
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(tick, POSITION_INTERVAL_MS);
        }
        setState(PlayerState.PLAY);
    }

    public void pause() throws MediaException {
        synchronized (this) {
            if (state == PlayerState.CLOSED || state == PlayerState.ERROR) {
                throw new MediaException("cannot pause in state " + state, ERROR_WRONG_STATE);
            }
            if (state != PlayerState.PLAY) {
                return;
            }
            positionMs = getPosition();
            handler.removeCallbacks(tick);
        }
        setState(PlayerState.PAUSED);
    }

    public void resume() throws MediaException {
        synchronized (this) {
            if (state != PlayerState.PAUSED) {
                throw new MediaException("cannot resume in state " + state, ERROR_WRONG_STATE);
            }
        }
        play();
    }

    public synchronized void seekTo(long position) {
        positionMs = durationMs >= 0 ? Math.min(Math.max(0L, position), durationMs) : Math.max(0L, position);
        playingSince = SystemClock.uptimeMillis();
    }

    /** Stops and forgets the stream. */
    public void close() {
        synchronized (this) {
            handler.removeCallbacks(tick);
            url = null;
            positionMs = 0L;
            durationMs = -1L;
        }
        setState(PlayerState.CLOSED);
    }

    public synchronized PlayerState getState() {
        return state;
    }

    /** The current position in milliseconds; it advances only while playing. */
    public synchronized long getPosition() {
        long position = positionMs;
        if (state == PlayerState.PLAY) {
            position += SystemClock.uptimeMillis() - playingSince;
        }
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    public synchronized long getDuration() {
        return durationMs;
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized PlayerType getPlayerType() {
        return playerType;
    }

    public synchronized void setVolume(float volume) {
        this.volume = Math.max(0.0f, Math.min(1.0f, volume));
    }

    public synchronized float getVolume() {
        return volume;
    }

    /** Lines describing the engine and its stream, for diagnostics. */
    public synchronized String[] getDetails() {
        List<String> details = new ArrayList<>();
        details.add("engine: " + getVersion());
        details.add("state: " + state);
        if (url != null) {
            details.add("url: " + url);
            details.add("player: " + playerType);
            details.add("position: " + getPosition() + " ms" + (durationMs >= 0 ? " of " + durationMs + " ms" : ""));
        }
        details.add("volume: " + volume);
        return details.toArray(new String[0]);
    }

    private void onTick() {
        long position;
        long duration;
        boolean ended;
        synchronized (this) {
            if (state != PlayerState.PLAY) {
                return;
            }
            position = getPosition();
            duration = durationMs;
            ended = duration >= 0 && position >= duration;
            if (ended) {
                positionMs = duration;
            } else {
                handler.postDelayed(tick, POSITION_INTERVAL_MS);
            }
        }
        Listener current = currentListener();
        if (current != null) {
            current.onPositionChanged(position, duration);
        }
        if (ended) {
            setState(PlayerState.ENDED);
        }
    }

    private void setState(PlayerState newState) {
        synchronized (this) {
            if (state == newState) {
                return;
            }
            state = newState;
        }
        Listener current = currentListener();
        if (current != null) {
            current.onStateChanged(newState);
        }
    }

    private void report(MediaException error) {
        Listener current = currentListener();
        if (current != null) {
            current.onError(error);
        }
    }

    private synchronized Listener currentListener() {
        return listener;
    }
}
