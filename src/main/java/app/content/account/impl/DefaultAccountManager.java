package app.content.account.impl;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

/**
 * The signed-in account of the app: its session tells whether a user is signed in, and who.
 */
public class DefaultAccountManager {

    /** The current session. */
    public class Session {
        /** The signed-in user's active profile, or null when nobody is signed in. */
        public Profile getUser() {
            if (loginController.getLoginStatus() != LoginStatus.LoggedIn) {
                return null;
            }
            return profileManager.getActiveProfile();
        }
    }

    public final LoginController loginController;
    public final ProfileManager profileManager;
    private final Session session = new Session();

    public DefaultAccountManager(LoginController loginController, ProfileManager profileManager) {
        this.loginController = loginController;
        this.profileManager = profileManager;
    }

    public Session getSession() {
        return session;
    }
}
