package app.media.session;

import android.util.TimingLogger;

import rx.functions.Action0;

/**
 * Runs once the session model of a request is stored: playback of it starts.
 */
public final class PlaybackStartAction implements Action0 {
    public final PlaybackSessionController session;
    public final TimingLogger timingLogger;

    public PlaybackStartAction(PlaybackSessionController session, TimingLogger timingLogger) {
        this.session = session;
        this.timingLogger = timingLogger;
    }

    @Override
    public void call() {
        if (timingLogger != null) {
            timingLogger.addSplit("fetched session model");
        }
        session.startPlayback(timingLogger, false, null);
    }
}
