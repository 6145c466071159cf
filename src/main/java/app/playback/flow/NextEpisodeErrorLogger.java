/*
 * A shared, stateless handler that logs a failed next-episode fetch at error level under the
 * playback fragment's tag.
 */
package app.playback.flow;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import rx.functions.Action1;

public final class NextEpisodeErrorLogger implements Action1<Throwable> {
    public static final NextEpisodeErrorLogger INSTANCE = new NextEpisodeErrorLogger();

    @Override
    public final void call(Throwable th) {
        String str = MobilePlaybackFragment.TAG;
        // Concatenating the throwable uses its toString, which includes the exception class as
        // well as the message.
        Logger2.getInstance().log(MobilePlaybackFragment.TAG, EventConstants.LogLevel.ERROR, "Error fetching next episode: " + th, new Object[0]);
    }
}
