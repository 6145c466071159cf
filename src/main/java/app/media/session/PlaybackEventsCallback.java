package app.media.session;

import android.util.TimingLogger;

import com.symerex.client.connect.core.media.session.State;

import rx.functions.Action0;

/**
 * Runs when the previous player has stopped for a restart: the session is idle again and the
 * pending request starts.
 */
public final class PlaybackEventsCallback implements Action0 {
    public final PlaybackSessionController session;
    public final TimingLogger timingLogger;
    public final boolean autoResume;
    public final Action0 action;

    public PlaybackEventsCallback(PlaybackSessionController session, TimingLogger timingLogger, boolean autoResume,
                                  Action0 action) {
        this.session = session;
        this.timingLogger = timingLogger;
        this.autoResume = autoResume;
        this.action = action;
    }

    @Override
    public void call() {
        if (session.released) {
            return;
        }
        session.stateTracker.setState(State.STOPPED);
        session.startPlayback(timingLogger, autoResume, action);
    }
}
