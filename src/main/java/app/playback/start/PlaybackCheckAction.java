/*
 * Error handler for the login check started in PlaybackStarter.checkAndStartPlayback. It logs
 * every failure. A PlaybackException with error code 1 stores the request in
 * PlaybackStarter.pendingRequest and starts a login. Other PlaybackExceptions go to
 * PlaybackErrorHandler, and any other error is only logged.
 */
package app.playback.start;

import app.AppNavigator;
import app.mainmenu.PlaybackSession;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import app.logging.Logger2;
import player.session.PlaybackErrorHandler;
import rx.functions.Action1;

public final class PlaybackCheckAction implements Action1 {
    public final NextEpisodeRequest request;
    public final LoginController loginController;
    public final PlaybackSession uiInterface;

    public PlaybackCheckAction(NextEpisodeRequest request, LoginController loginController, PlaybackSession uiInterface) {
        this.request = request;
        this.loginController = loginController;
        this.uiInterface = uiInterface;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        NextEpisodeRequest nextEpisodeRequest = this.request;
        LoginController loginController = this.loginController;
        PlaybackSession uiInterface = this.uiInterface;
        Throwable th = (Throwable) obj;
        Logger2.getInstance().log(PlaybackStarter.TAG, EventConstants.LogLevel.ERROR, "Error while performing pre playback check {}", th.getMessage());
        if (th instanceof PlaybackException) {
            PlaybackException pex = (PlaybackException) th;
            // The request is placed in the static pendingRequest before the login is tried. The
            // return keeps this case away from PlaybackErrorHandler.
            if (pex.getErrorCode() == 1) {
                PlaybackStarter.pendingRequest = nextEpisodeRequest;
                loginController.tryToLogin();
                return;
            }
            PlaybackErrorHandler.handle(((AppNavigator) uiInterface).context, pex);
        }
    }
}
