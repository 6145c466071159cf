/*
 * Shared stateless Rx action that writes whatever object it receives at warning level under
 * SplashTileLoader's tag, filling the object into the message placeholder.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * Logs an image loading error.
 *
 * @see SplashTileLoader
 */
public final class ImageLoadErrorLogger implements rx.functions.Action1 {

    public static final ImageLoadErrorLogger instance = new ImageLoadErrorLogger();

    @Override
    public final void call(Object o) {
        Logger2.getInstance().log(SplashTileLoader.TAG, EventConstants.LogLevel.WARN, "rotateTiles image load failed: {}", o);
    }
}
