/*
 * A shared, stateless Action1 that logs a failed inline player start at ERROR level, passing the
 * Throwable's message as the single placeholder argument.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

public final class PreviewStartErrorHandler
        implements Action1
{
    public static final PreviewStartErrorHandler INSTANCE = new PreviewStartErrorHandler();

    @Override
    public final void call(Object throwable)
    {
        Logger2.getInstance().log("PreviewPlaybackController", EventConstants.LogLevel.ERROR, "start inline player failed: {}", new Object[] {
            ((Throwable)throwable).getMessage()
        });
    }
}
