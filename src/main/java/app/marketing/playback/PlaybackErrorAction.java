package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.functions.Action1;

/**
 * Logs a failed playback request (the user was already told by the request's error handler).
 */
public final class PlaybackErrorAction implements Action1<Throwable> {
    public final PlaybackHelper helper;

    public PlaybackErrorAction(PlaybackHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call(Throwable throwable) {
        Logger2.getInstance().log(PlaybackHelper.LOG_TAG, EventConstants.LogLevel.ERROR, "playback of {} failed: {}",
                helper.contentData, throwable);
    }
}
