/*
 * Completion action for a channel change; each call writes one DEBUG line under
 * PlaybackHelper.LOG_TAG.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.PlaybackStateListener;
import app.logging.Logger2;
import rx.functions.Action0;

/**
 * A channel change reached the player.
 */
public final class PlaybackSubscriber implements Action0 {
    public final PlaybackStateListener listener;

    public PlaybackSubscriber(PlaybackStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        Logger2.getInstance().log(PlaybackHelper.LOG_TAG, EventConstants.LogLevel.DEBUG, "channel change started playback");
    }
}
