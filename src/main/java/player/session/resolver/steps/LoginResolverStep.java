package player.session.resolver.steps;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import kotlin.Unit;
import rx.Completable;

/**
 * First step of a playback resolution: the user must be logged in. An interactive resolution asks
 * for the login; otherwise a missing login fails with error code 1.
 */
public class LoginResolverStep {
    public final LoginController loginController;

    public LoginResolverStep(LoginController loginController) {
        this.loginController = loginController;
    }

    public Completable resolve(boolean interactive) {
        if (loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            return Completable.complete();
        }
        if (!interactive) {
            return Completable.error(loginRequired());
        }
        return Completable.fromEmitter(emitter -> loginController.tryToLogin(status -> {
            if (status == LoginStatus.LoggedIn) {
                emitter.onCompleted();
            } else {
                emitter.onError(loginRequired());
            }
            return Unit.INSTANCE;
        }));
    }

    static PlaybackException loginRequired() {
        return new PlaybackException(PlaybackException.LOGIN_REQUIRED, "Login required to play content");
    }
}
