/*
 * A shared, stateless Action1 that logs an error raised while handling the user's in-home status
 * change during playback, at ERROR level under the BackgroundPlaybackFragment tag.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.text.LogMessages;
import rx.functions.Action1;

public final class InHomeStatusErrorHandler
        implements Action1
{
    public static final InHomeStatusErrorHandler INSTANCE = new InHomeStatusErrorHandler();

    @Override
    public final void call(Object throwable)
    {
        // The argument must be a Throwable; anything else throws ClassCastException.
        Logger2.getInstance().log("BackgroundPlaybackFragment",
                            EventConstants.LogLevel.ERROR,
                            LogMessages.appendMessage((Throwable)throwable, LogMessages.builder("Error while handling User's in-home status change during playback! ")),
                            new Object[0]);
    }
}
