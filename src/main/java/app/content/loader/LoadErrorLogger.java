/*
 * Rx error action that logs a failed batch load at error level under BatchLoader's tag, including
 * the throwable's text; INSTANCE is one shared instance with no state.
 */
package app.content.loader;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action1;

public final class LoadErrorLogger implements Action1<Throwable> {

    public static final LoadErrorLogger INSTANCE = new LoadErrorLogger();

    @Override
    public void call(Throwable throwable) {
        Logger2.getInstance().log(BatchLoader.TAG, EventConstants.LogLevel.ERROR,
                "Failed to load next batch with error: " + throwable);
    }
}
