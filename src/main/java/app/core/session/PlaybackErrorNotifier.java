package app.core.session;

import android.app.Activity;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import player.session.PlaybackErrorHandler;

/**
 * Tells the user that playback was refused (a PlaybackException from the checks or the
 * authorization), with an error alert typed by the error; a refusal that the checks told already
 * (content not bought, a closed PIN prompt) gets none.
 */
public final class PlaybackErrorNotifier {
    public static final String TAG = "PlaybackErrorNotifier";

    private PlaybackErrorNotifier() {
    }

    public static void showError(Activity activity, Throwable error) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "playback refused: {}", error);
        PlaybackErrorHandler.showError(activity, error);
    }
}
