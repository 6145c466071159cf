/*
 * Logs the given message at ERROR level, then starts loading again through a new PlaybackHelper
 * built from the session and listener, passing false to startLoading.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.PlaybackStateListener;
import app.mainmenu.PlaybackSession;

public class PlaybackErrorReporter
{
    public static final String TAG = "o2";

    public static void showError(PlaybackSession controller, PlaybackStateListener listener, String message)
    {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, message, new Object[0]);
        new PlaybackHelper(controller, listener).startLoading(false);
    }
}
