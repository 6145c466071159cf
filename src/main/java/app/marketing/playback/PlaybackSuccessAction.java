/*
 * Stateless completion callback, shared through instance, that writes one DEBUG line under the
 * helper's log tag.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action0;

/**
 * Logs that a playback request reached the player.
 */
public final class PlaybackSuccessAction implements Action0 {
    public static final PlaybackSuccessAction instance = new PlaybackSuccessAction();

    @Override
    public void call() {
        Logger2.getInstance().log(PlaybackHelper.LOG_TAG, EventConstants.LogLevel.DEBUG, "playback started");
    }
}
