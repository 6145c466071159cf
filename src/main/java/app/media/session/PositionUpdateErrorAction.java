/*
 * Shared, stateless error handler for the position update check: it only logs the throwable as a
 * warning under the monitor's tag and lets the failure end there.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

/**
 * Logs a failed position update check; playback goes on.
 */
public final class PositionUpdateErrorAction implements Action1<Throwable> {
    /**
     * One instance serves every subscription, since the action keeps no state.
     */
    public static final PositionUpdateErrorAction INSTANCE = new PositionUpdateErrorAction();

    @Override
    public void call(Throwable throwable) {
        Logger2.getInstance().log(PlaybackListener.TAG, EventConstants.LogLevel.WARN, "position update failed: {}", throwable);
    }
}
