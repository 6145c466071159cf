package player.session;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import app.media.session.PlaybackSessionController;
import app.mobile.playback.DefaultPlaybackResolver;
import app.time.Clock;
import app.toast.alert.ErrorAlert;
import player.session.resolver.PlaybackResolverBuilder;

/**
 * Decisions and messages of the player around errors and live positions: where live is, when a
 * pause is allowed, whether asking for the playing content again restarts it, and the alert a
 * playback error shows.
 */
public final class PlaybackErrorHandler {

    private PlaybackErrorHandler() {
    }

    /** The live edge of a live session, as a position in milliseconds since the epoch. */
    public static long getLiveEdge(PlaybackSessionController session) {
        return Clock.getCurrentTime();
    }

    /** The position to seek to for going back to live. */
    public static long getLivePosition(PlaybackSessionController session) {
        return getLiveEdge(session);
    }

    /** Whether the player currently allows pausing. */
    public static boolean isPauseAllowed(MediaControllerCompat controller) {
        PlaybackStateCompat state = controller.getPlaybackState();
        return state != null && (state.getActions() & PlaybackStateCompat.ACTION_PAUSE) != 0;
    }

    /** True when the active session already plays this content, so it restarts instead of loading again. */
    public static boolean isRestartRequired(ContentData content, PlaybackSessionController activeSession) {
        if (content == null || activeSession == null || activeSession.sessionModel == null) {
            return false;
        }
        ContentData playing = activeSession.sessionModel.currentPlayingItem;
        return playing != null && playing.getKey().equals(content.getKey());
    }

    /**
     * Shows the alert of a playback error. Content outside the subscription was told by the
     * resolver's purchase alert, and a closed PIN prompt was the user's own answer: neither shows
     * another alert.
     */
    public static void showError(Activity activity, Throwable error) {
        int code = error instanceof PlaybackException ? ((PlaybackException) error).getErrorCode() : -1;
        if (code == DefaultPlaybackResolver.NOT_PURCHASED || code == PlaybackResolverBuilder.PIN_REQUIRED) {
            return;
        }
        ErrorAlert.Builder builder = new ErrorAlert.Builder(error);
        if (activity != null) {
            builder.show(activity);
        } else {
            builder.show();
        }
    }

    /** Shows the alert of a refused playback. */
    public static void handle(Context context, PlaybackException error) {
        showError(context instanceof Activity ? (Activity) context : null, error);
    }
}
