package app.playback.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

/**
 * Logs that the program of a live channel could not be found (analytics then go without it).
 */
public final class ProgramFilter implements Action1<Throwable> {
    public static final ProgramFilter INSTANCE = new ProgramFilter();

    @Override
    public void call(Throwable throwable) {
        Logger2.getInstance().log(LivePlaybackSession.TAG, EventConstants.LogLevel.WARN, "no program for live session: {}", throwable);
    }
}
