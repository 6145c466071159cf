/*
 * Rx action that only logs, at verbose level under the MediaSession tag, that the full session
 * model is being fetched for the request's session reference id.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

public final class FetchSessionAction implements rx.functions.Action0 {
    public final PlaybackSessionController.PlaybackRequest request;

    @Override
    public final void call() {
        Logger2.get().log("MediaSession", EventConstants.LogLevel.VERBOSE, "fetching full session model for ref id {}", this.request.sessionRefId);
    }

    public FetchSessionAction(PlaybackSessionController.PlaybackRequest request) {
        this.request = request;
    }
}
