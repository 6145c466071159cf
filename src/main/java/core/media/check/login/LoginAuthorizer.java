package core.media.check.login;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import rx.Completable;

/**
 * Pre-playback check of the TV screens: passes when the user is logged in, and fails with error
 * code 1 (login required) otherwise.
 */
public class LoginAuthorizer {
    public final LoginController loginController;

    public LoginAuthorizer(LoginController loginController) {
        this.loginController = loginController;
    }

    public Completable check() {
        return Completable.defer(() -> loginController.getLoginStatus() == LoginStatus.LoggedIn
                ? Completable.complete()
                : Completable.error(new PlaybackException(PlaybackException.LOGIN_REQUIRED, "Login required to play content")));
    }
}
