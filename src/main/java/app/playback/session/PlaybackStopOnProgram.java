package app.playback.session;

import com.symerex.client.rest.data.ProgramData;

import app.client.core.ui.common.playback.PlaybackSession;
import app.recents.RecentsManager;
import app.time.Clock;
import rx.functions.Action1;

/**
 * Live playback stopped: the program is logged as ended, and once live playback lasted long enough
 * the program and its channel go to "Recently watched", at the position reached in the program.
 */
public final class PlaybackStopOnProgram implements Action1<PlaybackSession> {
    public final LivePlaybackSession session;

    public PlaybackStopOnProgram(LivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(PlaybackSession programSession) {
        ProgramData program = programSession.getProgram();
        session.logProgramEnd(program);
        if (session.shouldAddRecents()) {
            long position = program != null ? Math.max(0L, Clock.now() - program.start_time) : 0L;
            RecentsManager.addRecentsForLiveProgram(programSession, position);
        }
    }
}
