package app.media.engine.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * The looper that a player's engine callbacks and tasks run on. Players touch their views, so the
 * default is the main looper.
 */
public class ThreadingConfig {
    public final Looper looper;

    public ThreadingConfig(Looper looper) {
        this.looper = looper;
    }

    public Handler createHandler() {
        return new Handler(looper);
    }
}
