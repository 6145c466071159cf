package player.session;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.media.UserExperienceModel;

import app.media.session.PlaybackSessionController;
import app.playback.model.SessionModel;

/**
 * The app's main playback session: the session controller the main player runs (the same one
 * under the names the callers use), its media controller, and what kind of viewing it is.
 */
public final class MediaSessionHolder {

    private static final MediaSessionHolder INSTANCE = new MediaSessionHolder();

    /** Whether the main player is playing. */
    public final class PlaybackController {
        public boolean isPlaying() {
            PlaybackStateCompat state = mediaController != null ? mediaController.getPlaybackState() : null;
            return state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        }
    }

    public PlaybackSessionController session;
    public PlaybackSessionController sessionController;
    public PlaybackSessionController activeSession;
    public MediaControllerCompat mediaController;
    public final UserExperienceModel userExperienceModel = new UserExperienceModel();
    public final PlaybackController playbackController = new PlaybackController();

    private MediaSessionHolder() {
    }

    public static MediaSessionHolder getInstance() {
        return INSTANCE;
    }

    /** Makes the controller the main session (null when the main player goes away). */
    public void setSession(PlaybackSessionController controller) {
        session = controller;
        sessionController = controller;
        activeSession = controller;
        mediaController = controller != null ? controller.mediaController : null;
    }

    /** What the main session plays, null when none. */
    public SessionModel getSession() {
        PlaybackSessionController controller = session;
        return controller != null ? controller.sessionModel : null;
    }

    public SessionModel getCurrentRequest() {
        return getSession();
    }

    public SessionModel getPlaybackRequest() {
        return getSession();
    }
}
