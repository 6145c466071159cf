package app.playback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the player: whether the main player is playing, and a few flags of the
 * player screens (for example whether the quick channel change help was shown).
 */
public class PlaybackStateHolder {
    private static PlaybackStateHolder instance;

    public volatile boolean playing;
    public final Map<String, Object> properties = new ConcurrentHashMap<>();

    public PlaybackStateHolder() {
        // The quick channel change help has not been shown yet in this process.
        properties.put("quickChannelChangeInfoShown", Boolean.FALSE);
    }

    public static synchronized PlaybackStateHolder getInstance() {
        if (instance == null) {
            instance = new PlaybackStateHolder();
        }
        return instance;
    }
}
