/*
 * A Runnable that ReloadOnError posts to the session's handler. It logs a live playback error and
 * passes it, as a PlaybackError, to each listener registered on the session.
 */
package app.playback.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.media.session.PlaybackSessionController;
import app.playback.trickplay.PlaybackError;

/**
 * Reports a live playback error that could not be recovered to the player's listeners (the session
 * then stops and shows it).
 */
public final class PlaybackErrorRunnable implements Runnable {
    public final LivePlaybackSession session;
    public final String message;
    public final long error;

    public PlaybackErrorRunnable(LivePlaybackSession session, String message, long error) {
        this.session = session;
        this.message = message;
        this.error = error;
    }

    @Override
    public void run() {
        // The error code is logged in hex, so 255 is logged as ff.
        Logger2.getInstance().log(LivePlaybackSession.TAG, EventConstants.LogLevel.ERROR, "live playback error {}: {}",
                Long.toHexString(error), message);
        PlaybackError playbackError = new PlaybackError(error, message);
        // The listeners are looped over from a copy, so a listener that removes itself or others
        // in onError does not disturb the loop.
        for (PlaybackSessionController.PlaybackEvents listener : new java.util.ArrayList<>(session.listeners)) {
            listener.onError(playbackError);
        }
    }
}
