/*
 * A shared, stateless Action1 that logs a Throwable's simple class name and message at DEBUG level
 * under the PreviewPlaybackController tag; a null message is written as the text null.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

public final class PreviewErrorLogger
        implements Action1
{
    public static final PreviewErrorLogger INSTANCE = new PreviewErrorLogger();

    @Override
    public final void call(Object obj)
    {
        Logger2.getInstance().log("PreviewPlaybackController",
                            EventConstants.LogLevel.DEBUG,
                            (new StringBuilder()).append(((Throwable)obj).getClass().getSimpleName()).append(": Error occurred with message: ").append(((Throwable)obj).getMessage()).toString(),
                            new Object[0]);
    }
}
