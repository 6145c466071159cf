package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.rest.data.ProgramData;

import java.util.Objects;

import app.logging.Logger2;
import app.playback.model.SessionModel;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Stores a fetched session model on the session and goes on with the request. The model is
 * dropped when the session was released or the request changed meanwhile, or when the session
 * moved on to another model that this one does not belong to.
 */
public final class SessionModelAction implements Action1<SessionModel> {
    public final PlaybackSessionController session;
    public final SessionModel previousModel;
    public final PlaybackSessionController.PlaybackRequest request;
    public final Action0 next;

    public SessionModelAction(PlaybackSessionController session, SessionModel previousModel,
                              PlaybackSessionController.PlaybackRequest request, Action0 next) {
        this.session = session;
        this.previousModel = previousModel;
        this.request = request;
        this.next = next;
    }

    @Override
    public void call(SessionModel model) {
        session.sessionSubscription = null;
        if (model == null) {
            if (!session.released && request.matches(session.request)) {
                session.stateTracker.onError(new PlaybackException(0, "content " + request.sessionRefId + " is not available"));
            }
            return;
        }
        boolean store;
        if (session.sessionModel == previousModel) {
            // Nothing replaced the model since the lookup began: a new request starts from here.
            store = !session.released && request.matches(session.request);
        } else {
            store = session.shouldStoreSession(model, request);
        }
        if (!store) {
            return;
        }
        Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.VERBOSE, "stored session model for ref id {}",
                request.sessionRefId);
        keepProgram(session.sessionModel, model);
        // the session's content also under the name its readers use (deep links, channel entry)
        if (model.contentData == null) {
            model.contentData = model.content;
        }
        session.sessionModel = model;
        if (next != null) {
            next.call();
        }
    }

    /**
     * A live model fetched without its program (the program was already known from the channel
     * store) keeps the program of the model it replaces on the same channel.
     */
    static void keepProgram(SessionModel previous, SessionModel model) {
        if (previous == null || model.mediaType != MediaConstants.MEDIA_TYPE.LIVE || model.getProgram() != null
                || previous.getProgram() == null || !Objects.equals(previous.getChannelId(), model.getChannelId())) {
            return;
        }
        ProgramData program = previous.getProgram();
        if (model.currentPlayingItem != null) {
            model.currentPlayingItem.setProgram(program);
        }
        if (model.programItem == null) {
            model.programItem = previous.programItem;
        }
        model.programId = program.id;
    }
}
