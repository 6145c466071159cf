/*
 * Rx error callback that writes a fixed debug message about a failed channel load under
 * ContentHolder's tag, through one shared stateless instance.
 */
package app.ondemand;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;

/**
 * Logs a failure while loading the channels of a series.
 */
public final class ChannelErrorLogger implements rx.functions.Action1 {
    public static final ChannelErrorLogger INSTANCE
            = new ChannelErrorLogger();

    @Override
    public final void call(final Object o) {
        // The cast assumes only Throwables arrive, as they do for an error action, and the logged
        // text is the same for every error.
        final Throwable throwable = (Throwable) o;
        final String tag = ContentHolder.TAG;
        Logger2.get().log(
                        ContentHolder.TAG,
                        EventConstants.LogLevel.DEBUG,
                        "Error while loading channels for series",
                        new Object[] { });
    }
}
