package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import player.session.task.MediaPlayer;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Stops a session's player and completes once the player reports it has stopped. The player stops
 * being the session's player at once, so a new one can take its place.
 */
public final class PlayerStopper implements Action1<Emitter<Object>> {
    public final PlaybackSessionController session;
    public final MediaPlayer player;

    public PlayerStopper(PlaybackSessionController session, MediaPlayer player) {
        this.session = session;
        this.player = player;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.DEBUG, "stopping player {}", player);
        if (session.player == player) {
            session.player = null;
        }
        player.listeners.add(new PlaybackSessionController.PlaybackEvents() {
            @Override
            public void onStopped() {
                emitter.onCompleted();
            }
        });
        try {
            player.stopPlayback();
        } catch (RuntimeException e) {
            Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.WARN, "stopping player failed: {}", e);
            emitter.onCompleted();
        }
    }
}
