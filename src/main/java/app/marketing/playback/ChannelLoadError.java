package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

/**
 * Logs that a channel could not be loaded or played.
 */
public final class ChannelLoadError implements Action1<Throwable> {

    public static final ChannelLoadError INSTANCE = new ChannelLoadError();
    /** Same as {@link #INSTANCE}. */
    public static final ChannelLoadError instance = INSTANCE;

    private ChannelLoadError() {
    }

    @Override
    public void call(Throwable error) {
        Logger2.getInstance().log(ChannelSelector.TAG, EventConstants.LogLevel.ERROR, "Channel load failed: {}", error);
    }
}
