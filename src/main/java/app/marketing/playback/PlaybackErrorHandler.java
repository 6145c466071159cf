/*
 * Handles errors from the playback Completable built by PlaybackHelper, splitting them into
 * PlaybackExceptions and everything else. A PlaybackException is shown through
 * PlaybackErrorNotifier, except for error code 15 while the helper's current channel timing is
 * paused; in that case a cause is attached and nothing is displayed. Any other throwable is logged
 * and passed to the helper's showError dialog, which offers a retry.
 */
package app.marketing.playback;

import android.app.Activity;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import app.logging.Logger2;
import app.core.session.PlaybackErrorNotifier;

public final class PlaybackErrorHandler implements rx.functions.Action1 {

    public final PlaybackHelper helper;
    public final Activity activity;

    public PlaybackErrorHandler(PlaybackHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        PlaybackHelper helper = this.helper;
        Activity activity = this.activity;
        // This cast assumes the Rx error path delivers a Throwable.
        Throwable throwable = (Throwable) o;
        //Check if the error is PlaybackException
        if (throwable instanceof PlaybackException) {
            PlaybackException playbackException = (PlaybackException) throwable;
            // Check if it's an in-home content playback error.
            if (helper.currentChannel.isPaused && playbackException.getErrorCode() == 15) {
                throwable.initCause(new Throwable("Cannot play In-Home specific content while traveling."));
            } else {
                //Handle the playback exception
                PlaybackErrorNotifier.showError(activity, throwable);
            }
        } else {//Unknown error, possibly due to getting uri to startPlayback
            Logger2.getInstance().log("NET003DEBUG", EventConstants.LogLevel.ERROR, "exception in startPlayback " +
                    "(possibly getting uri to startPlayback): {}", throwable);
            helper.showError(throwable.toString(), throwable);
        }
    }
}
