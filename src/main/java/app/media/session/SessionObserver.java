package app.media.session;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * The session's playback monitor. While the session plays, it ticks once a second: the published
 * position is refreshed and the listeners get a position update (which, among other things, moves
 * live playback on to the next program at its boundary). It follows the session through its own
 * MediaController callback; stop() ends the current ticking (playing again restarts it).
 */
public class SessionObserver {
    public static final long TICK_MS = 1000L;

    public final PlaybackSessionController session;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MediaControllerCompat.Callback callback;
    public boolean ticking;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticking = false;
            if (session.released) {
                return;
            }
            session.stateTracker.updatePosition();
            session.eventProxy.onPlaybackPositionUpdate(session.stateTracker.currentPositionMs());
            schedule();
        }
    };

    public SessionObserver(PlaybackSessionController session) {
        this.session = session;
        this.callback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    schedule();
                } else {
                    handler.removeCallbacks(tick);
                    ticking = false;
                }
            }
        };
        session.mediaController.registerCallback(callback, handler);
    }

    void schedule() {
        if (!ticking && !session.released) {
            ticking = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void stop() {
        ticking = false;
        handler.removeCallbacks(tick);
    }
}
