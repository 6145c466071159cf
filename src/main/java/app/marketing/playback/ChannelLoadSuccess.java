package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action0;

/**
 * Logs that a channel was loaded and its playback started.
 */
public final class ChannelLoadSuccess implements Action0 {

    public static final ChannelLoadSuccess INSTANCE = new ChannelLoadSuccess();
    /** Same as {@link #INSTANCE}. */
    public static final ChannelLoadSuccess instance = INSTANCE;

    private ChannelLoadSuccess() {
    }

    @Override
    public void call() {
        Logger2.getInstance().log(ChannelSelector.TAG, EventConstants.LogLevel.DEBUG, "Channel loaded");
    }
}
