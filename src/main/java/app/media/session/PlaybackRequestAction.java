package app.media.session;

import rx.functions.Actions;
import rx.functions.Action0;

/**
 * Follows a live start from the local channel store: once the stream is authorized the full
 * session model is fetched in the background, without starting playback again.
 */
public final class PlaybackRequestAction implements Action0 {
    public final PlaybackSessionController session;
    public final PlaybackSessionController.PlaybackRequest request;

    public PlaybackRequestAction(PlaybackSessionController session, PlaybackSessionController.PlaybackRequest request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public void call() {
        if (session.released || !request.matches(session.request)) {
            return;
        }
        new FetchSessionAction(request).call();
        session.subscribeSession(session.appContext, request, false, Actions.empty());
    }
}
