/*
 * Pauses the session's engine when it has one, and counts a pause in analytics only when the
 * session is not already marked paused; a MediaException from the engine goes to
 * session.onPlaybackError with its message and code.
 */
package player.session.task;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.mediaengine.MediaException;

import app.logging.Logger2;
import media.engine.MediaEngine;

public final class PausePlaybackTask implements Runnable {
    public final MediaPlayer session;

    public PausePlaybackTask(MediaPlayer session) {
        this.session = session;
    }

    @Override
    public final void run() {
        MediaPlayer session = this.session;
        if (!session.paused) {
            Logger2.getInstance().analytics.updateCount("pause");
        }
        Logger2.getInstance().log(MediaPlayer.TAG, EventConstants.LogLevel.VERBOSE, "pausePlayback()");
        MediaEngine engine = session.playbackInstance;
        if (engine != null) {
            try {
                engine.pause();
            } catch (MediaException e) {
                session.onPlaybackError(e.getMessage(), e.getErrorCode());
            }
        }
    }
}
