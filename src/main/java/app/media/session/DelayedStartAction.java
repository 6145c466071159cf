/*
 * Rx action that, when run, starts playback on the stored session controller with the stored
 * timing logger, passing false and null as the other two arguments.
 */
package app.media.session;

import android.util.TimingLogger;

public final class DelayedStartAction implements rx.functions.Action0 {
    public final PlaybackSessionController session;
    public final TimingLogger timingLogger;

    @Override
    public final void call() {
        this.session.startPlayback(this.timingLogger, false, null);
    }

    public DelayedStartAction(PlaybackSessionController session, TimingLogger timingLogger) {
        this.session = session;
        this.timingLogger = timingLogger;
    }
}
