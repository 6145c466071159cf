package app.playback.setup;

import android.os.Looper;

import app.media.engine.threading.ThreadingConfig;

/**
 * Shared settings for building playback setups.
 */
public final class PlaybackSetupFactory {
    private static ThreadingConfig threadingConfig;

    private PlaybackSetupFactory() {
    }

    /** The threading used by every player: one config on the main looper, made on first use. */
    public static synchronized ThreadingConfig getThreadingConfig() {
        if (threadingConfig == null) {
            threadingConfig = new ThreadingConfig(Looper.getMainLooper());
        }
        return threadingConfig;
    }
}
