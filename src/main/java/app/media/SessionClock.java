package app.media;

import app.media.session.PlaybackSessionController;
import app.time.Clock;
import player.session.task.MediaPlayer;

/**
 * The media time of a session, in seconds: its player's current time, or now without a player.
 */
public final class SessionClock {
    private SessionClock() {
    }

    public static long currentTime(PlaybackSessionController session) {
        MediaPlayer player = session.player;
        return player != null && player.engine != null ? player.getCurrentTime() : Clock.now();
    }
}
