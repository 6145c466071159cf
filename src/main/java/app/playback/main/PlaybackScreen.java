package app.playback.main;

import app.playback.flow.PlaybackLayout;

/**
 * The phone player screen as its layout sees it: it keeps whether a player error is on screen.
 */
public class PlaybackScreen implements PlaybackLayout.PlaybackListener {
    /** Whether a player error alert is showing. */
    public static class ErrorState {
        public boolean showing;
    }

    public final ErrorState errorState = new ErrorState();
}
