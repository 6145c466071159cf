/*
 * A shared, stateless Action1 that logs a next-episode post-roll error at WARN level under the
 * BackgroundPlaybackFragment tag; its argument must be a Throwable.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.text.LogMessages;
import rx.functions.Action1;

public final class NextEpisodeErrorHandler
        implements Action1
{
    public static final NextEpisodeErrorHandler INSTANCE = new NextEpisodeErrorHandler();

    @Override
    public final void call(Object obj)
    {
        Logger2.getInstance().log("BackgroundPlaybackFragment", EventConstants.LogLevel.WARN, LogMessages.appendMessage((Throwable)obj, LogMessages.builder("Next Episode Post Roll, Got error! ")), new Object[0]);
    }
}
