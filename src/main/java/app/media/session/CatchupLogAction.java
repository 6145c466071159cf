/*
 * Stateless Rx action that logs, at debug level under PlaybackListener's tag, that the playback
 * session model now holds a catchup recording; its static initializer creates the one shared
 * instance.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

public final class CatchupLogAction implements rx.functions.Action0 {
    public static final CatchupLogAction INSTANCE;

    @Override
    public final void call() {
        Logger2.get().log(PlaybackListener.TAG, EventConstants.LogLevel.DEBUG, "Updated playback session model with catchup recording.");
    }

    static {
        CatchupLogAction instance = new CatchupLogAction();
        INSTANCE = instance;
    }

}
