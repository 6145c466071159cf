/*
 * Stand-in (stubs/sdk): the media engine SDK (the video player) is not served by any registry.
 * This stand-in is a plain player: it takes a stream URL, goes through the states the app listens
 * for (opening, playing, paused, ended, closed) and advances the position with the clock while it
 * plays. It decodes and draws nothing. Like a real player it reads the stream's master playlist
 * (HLS) for its audio renditions, reports them as the stream's audio tracks and switches between them.
 */
package media.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.MobiAudioTrackType;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.mediaengine.PlayerType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

        /** The stream's audio tracks (read from its playlist) and the one playing; again on every switch. */
        default void onAudioTracksChanged(List<AudioTrack> tracks, AudioTrack selected) {
        }
    }

    /** An audio rendition of the stream. */
    public static final class AudioTrack {
        public final String language;
        public final String name;
        public final MobiAudioTrackType type;

        public AudioTrack(String language, String name, MobiAudioTrackType type) {
            this.language = language;
            this.name = name;
            this.type = type;
        }

        @Override
        public String toString() {
            return name + " (" + language + ", " + type + ")";
        }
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
    private List<AudioTrack> audioTracks = Collections.emptyList();
    private AudioTrack selectedAudioTrack;
    private String preferredLanguage;
    private MobiAudioTrackType preferredType;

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
            this.audioTracks = Collections.emptyList();
            this.selectedAudioTrack = null;
        }
        setState(PlayerState.OPENING);
        if (url.startsWith("http")) {
            Thread reader = new Thread(() -> readAudioTracks(url), "MediaEngine playlist");
            reader.setDaemon(true);
            reader.start();
        }
    }

    /** Reads the audio renditions of the master playlist at url; reports them unless another stream was opened since. */
    private void readAudioTracks(String playlistUrl) {
        List<AudioTrack> tracks = new ArrayList<>();
        int preferred = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(playlistUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return;
            }
            Pattern attribute = Pattern.compile("([A-Z-]+)=(\"[^\"]*\"|[^,]*)");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (!line.startsWith("#EXT-X-MEDIA:") || !line.contains("TYPE=AUDIO")) {
                        continue;
                    }
                    String language = null;
                    String name = null;
                    boolean described = false;
                    boolean isDefault = false;
                    Matcher m = attribute.matcher(line.substring("#EXT-X-MEDIA:".length()));
                    while (m.find()) {
                        String value = m.group(2).replace("\"", "");
                        switch (m.group(1)) {
                            case "LANGUAGE": language = value; break;
                            case "NAME": name = value; break;
                            case "DEFAULT": isDefault = "YES".equals(value); break;
                            case "CHARACTERISTICS": described = value.contains("describes-video"); break;
                            default: break;
                        }
                    }
                    if (isDefault && preferred < 0) {
                        preferred = tracks.size();
                    }
                    tracks.add(new AudioTrack(language, name, described ? MobiAudioTrackType.AUDIO_DESCRIPTION : MobiAudioTrackType.MAIN));
                }
            }
        } catch (java.io.IOException e) {
            return;
        }
        int first = tracks.isEmpty() ? -1 : Math.max(0, preferred);
        handler.post(() -> {
            synchronized (this) {
                if (!playlistUrl.equals(url)) {
                    return;
                }
                audioTracks = Collections.unmodifiableList(tracks);
                selectedAudioTrack = first < 0 ? null : tracks.get(first);
                AudioTrack wanted = find(preferredLanguage, preferredType);
                if (wanted != null) {
                    selectedAudioTrack = wanted;
                }
            }
            reportAudioTracks();
        });
    }

    private synchronized AudioTrack find(String language, MobiAudioTrackType type) {
        for (AudioTrack track : audioTracks) {
            if (track.language != null && track.language.equals(language) && (type == null || type == track.type)) {
                return track;
            }
        }
        return null;
    }

    /**
     * Plays the audio track of that language and type (now when the stream has it, else in the next stream
     * that has it).
     */
    public void selectAudioTrack(String language, MobiAudioTrackType type) {
        AudioTrack track;
        synchronized (this) {
            preferredLanguage = language;
            preferredType = type;
            track = find(language, type);
            if (track == null || track == selectedAudioTrack) {
                return;
            }
            selectedAudioTrack = track;
        }
        reportAudioTracks();
    }

    public synchronized List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public synchronized AudioTrack getSelectedAudioTrack() {
        return selectedAudioTrack;
    }

    private void reportAudioTracks() {
        List<AudioTrack> tracks;
        AudioTrack selected;
        synchronized (this) {
            tracks = audioTracks;
            selected = selectedAudioTrack;
        }
        Listener current = currentListener();
        if (current != null) {
            current.onAudioTracksChanged(tracks, selected);
        }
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
            audioTracks = Collections.emptyList();
            selectedAudioTrack = null;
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
