package app.settings.menu;

import androidx.lifecycle.ViewModel;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;

import app.di.AppComponent;

/**
 * What the TV settings menu shows depends on: the UX mode of the profile (lite, BTE1, normal) and
 * whether the user is signed in.
 */
public class SettingsMenuViewModel extends ViewModel {
    public final ProfileManager uxMode;
    public final LoginController loginSession;

    public SettingsMenuViewModel() {
        AppComponent.RestComponent component = (AppComponent.RestComponent) AppManager.dependencies;
        this.uxMode = component.getProfileManager();
        this.loginSession = component.getLoginController();
    }
}
