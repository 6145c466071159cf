package app.core.session;

import android.app.Activity;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.toast.alert.ErrorAlert;

/**
 * Tells the user that playback was refused (a PlaybackException from the checks or the
 * authorization), with an error alert typed by the error.
 */
public final class PlaybackErrorNotifier {
    public static final String TAG = "PlaybackErrorNotifier";

    private PlaybackErrorNotifier() {
    }

    public static void showError(Activity activity, Throwable error) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "playback refused: {}", error);
        new ErrorAlert.Builder(error).build().show(activity);
    }
}
