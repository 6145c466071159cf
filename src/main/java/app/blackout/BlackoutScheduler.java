package app.blackout;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one pending blackout check at a later time, on the main looper. Scheduling again replaces
 * the pending check.
 */
public class BlackoutScheduler {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pending;

    public void schedule(Runnable task, long delayMs) {
        cancel();
        pending = task;
        handler.postDelayed(task, Math.max(0L, delayMs));
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
