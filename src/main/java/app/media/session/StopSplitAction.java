package app.media.session;

import android.util.TimingLogger;

import rx.functions.Action0;

/**
 * Marks in the start-time log that the previous player has stopped.
 */
public final class StopSplitAction implements Action0 {
    public final TimingLogger timingLogger;

    public StopSplitAction(TimingLogger timingLogger) {
        this.timingLogger = timingLogger;
    }

    @Override
    public void call() {
        if (timingLogger != null) {
            timingLogger.addSplit("stopped existing playback");
        }
    }
}
