package app.mobile.session;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.mobile.MainActivity;

import app.di.AppComponent;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The main screen's view of the user session: it follows login changes and the settings
 * dictionary, and refreshes the tabs when either changes. MainActivity resets it and registers
 * {@link #loginListener} on every start.
 */
public class SessionController {

    public static final String REFRESH_UI = "com.symerex.mobiconnect.REFRESH_UI";

    public final MainActivity activity;
    public final ProfileManager profileManager;
    public final LoginController loginController;
    /** The subscription to the dictionary updates, while the session follows them. */
    public Subscription subscription;

    public final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoggedIn() {
            // A new session: follow the dictionary of the signed-in user and reload the tabs.
            followDictionary();
            activity.refreshUI(REFRESH_UI);
        }

        @Override
        public void onLoggedOut() {
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            activity.refreshUI(REFRESH_UI);
        }
    };

    public SessionController(MainActivity activity, ProfileManager profileManager,
                             LoginController loginController) {
        this.activity = activity;
        this.profileManager = profileManager;
        this.loginController = loginController;
    }

    /** Stops following the login state and the dictionary. */
    public void reset() {
        loginController.unregisterListener(loginListener);
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    void followDictionary() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ((AppComponent.RestComponent) AppManager.dependencies).getDictionary()
                .updates.observe().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DictionaryUpdateAction(this));
    }
}
