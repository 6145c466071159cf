/*
 * Rx error handler for a playback session. It logs the error together with the current player,
 * prints the stack trace, and cancels any pending authorization subscription. If there is a
 * player, it stops it asynchronously and reports the error only when stopping ends; otherwise it
 * passes the error straight to the state tracker. The blackout overlay is cleared in both cases.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

public final class SessionErrorAction implements rx.functions.Action1 {
    public final PlaybackSessionController session;

    @Override
    public final void call(Object o) {
        Throwable error = (Throwable) o;
        Logger2.get().log("MediaSession", EventConstants.LogLevel.WARN, "Got error {} current player {}", error, this.session.player);
        if (error != null) {
            error.printStackTrace();
        }

        // Unsubscribes before nulling the field, so a later check of authorizeSubscription sees no
        // pending authorization.
        if (this.session.authorizeSubscription != null) {
            this.session.authorizeSubscription.unsubscribe();
            this.session.authorizeSubscription = null;
        }

        if (this.session.player != null) {
            // ReportErrorAction runs on terminate, so the error is reported whether the stop
            // completes or fails.
            this.session.stopPlayerAsync(this.session.player).doOnTerminate(new ReportErrorAction(this.session, error)).subscribe();
        } else {
            this.session.stateTracker.onError(error);
        }

        this.session.blackoutOverlay.clear();
    }

    public SessionErrorAction(PlaybackSessionController session) {
        this.session = session;
    }
}
