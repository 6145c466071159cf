/*
 * Resumes playback unless a blackout overlay is set on the session. A PAUSED engine first requests
 * audio focus and then resumes, with a MediaException passed to onPlaybackError. With no engine at
 * all, as after CleanPlayerTask, playback restarts from lastMediaItem; an engine in any other
 * state is left alone.
 */
package player.session.task;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;

import app.logging.Logger2;
import media.engine.MediaEngine;

public final class ResumePlaybackTask implements Runnable {
    public final MediaPlayer session;

    public ResumePlaybackTask(MediaPlayer session) {
        this.session = session;
    }

    @Override
    public final void run() {
        MediaPlayer session = this.session;
        if (session.blackoutView != null) {
            Logger2.getInstance().log(MediaPlayer.TAG, EventConstants.LogLevel.DEBUG, "not resuming playback as we are currently blacked out");
        } else {
            Logger2.getInstance().log(MediaPlayer.TAG, EventConstants.LogLevel.VERBOSE, "resumePlayback playbackInstance:{}",
                    session.playbackInstance);
            MediaEngine engine = session.playbackInstance;
            if (engine != null && engine.getState() == PlayerState.PAUSED) {
                try {
                    // session.audioFocus must be non-null here, and focus is requested before the
                    // engine resumes.
                    session.audioFocus.requestFocus();
                    session.playbackInstance.resume();
                } catch (MediaException e) {
                    session.onPlaybackError(e.getMessage(), e.getErrorCode());
                }
            } else {
                if (session.playbackInstance == null) {
                    // 1.0F starts the restarted item at full volume.
                    session.startPlayback(session.lastMediaItem, 1.0F);
                }
            }
        }
    }
}
