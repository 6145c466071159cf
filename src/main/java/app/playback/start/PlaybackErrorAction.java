/*
 * Error handler for content loading in PlaybackStarter.startPlayback. It first hides the progress
 * indicator. Resolver errors then go, with their reason and payload, to a new
 * ProgramNotAiringPresenter. Any other error is logged and shown in an error alert, with a "NET"
 * diagnostic code when RestUtil returns one.
 */
package app.playback.start;

import app.AppNavigator;
import app.NavHost;
import app.PlaybackStateListener;
import app.mainmenu.PlaybackSession;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.rest.RestUtil;
import app.diagnostics.AlertStyle;
import app.toast.alert.ErrorAlert;
import app.logging.Logger2;
import rx.functions.Action1;
import retrofit2.HttpException;

public final class PlaybackErrorAction implements Action1 {
    public final PlaybackStateListener controller;
    public final PlaybackSession uiInterface;

    public PlaybackErrorAction(PlaybackStateListener controller, PlaybackSession uiInterface) {
        this.controller = controller;
        this.uiInterface = uiInterface;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        PlaybackStateListener playbackStateListener = this.controller;
        PlaybackSession uiInterface = this.uiInterface;
        Throwable th = (Throwable) obj;
        ((NavHost) playbackStateListener).hideProgress();
        // A new presenter is made for each error and wraps the same session, so its alerts and
        // playback use this navigator.
        ProgramNotAiringPresenter programNotAiringPresenter = new ProgramNotAiringPresenter(uiInterface);
        EventConstants.LogLevel level = EventConstants.LogLevel.ERROR;
        if (th instanceof PlaybackResolverException) {
            PlaybackResolverException mpe = (PlaybackResolverException) th;
            Logger2.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG, "TVPlaybackFlowController PlaybackResolverException: {}, {}", mpe.getReason(), mpe.getPayload());
            programNotAiringPresenter.handleResolverError(((AppNavigator) programNotAiringPresenter.uiInterface).context, mpe.getReason(), mpe.getPayload());
        } else {
            if (th instanceof HttpException) {
                HttpException he = (HttpException) th;
                Logger2.getInstance().log(ProgramNotAiringPresenter.TAG, level, "got http error code {}, failing close", he.code());
            } else {
                Logger2.getInstance().log(ProgramNotAiringPresenter.TAG, level, "Playback Resolution failed with error: " + th);
            }
            // Stays empty when RestUtil gives no diagnostic code, and the alert is then built with
            // an empty code.
            String errorCode = "";
            Integer code = RestUtil.diagnosticCode(th);
            if (code != null) {
                AlertStyle style = new AlertStyle("NET");
                style.diagnosticCode = code;
                style.setCause(th);
                errorCode = style.format();
            }
            ErrorAlert.DialogBuilder eb = new ErrorAlert.DialogBuilder("Failed to load ContentData with error: " + th).withCode(errorCode);
            eb.prepare();
            eb.show();
        }
    }
}
