package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * Error end of a background row load whose failure needs no handling beyond a log line.
 */
public final class NoOpErrorAction implements rx.functions.Action1 {
    public static final NoOpErrorAction INSTANCE = new NoOpErrorAction();

    @Override
    public void call(Object error) {
        Logger2.getInstance().log(CatchupPager.TAG, EventConstants.LogLevel.DEBUG,
                "Catch-up row load failed: {}", ((Throwable) error).getMessage());
    }
}
