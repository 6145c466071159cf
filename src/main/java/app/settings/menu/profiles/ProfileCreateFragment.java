/*
 * Builds the create-profile screen: a name field above a create button. A click trims the name
 * and, if it is not empty, asks ProfileManager to add a profile with it. The screen goes back on
 * success and only logs a failure. The request's subscription is dropped when the view is
 * destroyed.
 */
package app.settings.menu.profiles;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.AddProfilePostData;

import app.AppNavigator;
import app.logging.Logger2;
import app.mainmenu.BaseModuleFragment;
import app.settings.menu.SettingsOptions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Settings > Profiles: adds a profile with the name typed in, then goes back.
 */
public class ProfileCreateFragment extends BaseModuleFragment {
    /**
     * The latest add-profile request; each click replaces it.
     */
    public Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingsOptions screen = new SettingsOptions(inflater, container, getString(R.string.create_profile_title_text));
        // Added before the button, so the field sits at the top of the options column.
        EditText name = ProfileSetupFragment.addNameField(screen, inflater, "");
        // The name is trimmed here, so a name of only spaces reaches create as empty.
        screen.addOption(getString(R.string.settings_profile_create), v -> create(name.getText().toString().trim()));
        name.requestFocus();
        return screen.root;
    }

    public void create(String nickName) {
        // Blank names send no request and leave the screen as it is.
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        // Results are delivered on the main thread. A failure leaves the user on this screen with
        // the typed name.
        subscription = ProfileManager.getInstance().addProfile(new AddProfilePostData(nickName, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> ((AppNavigator) session).navigateBack(true),
                        error -> Logger2.getInstance().log("ProfileCreateFragment", EventConstants.LogLevel.ERROR,
                                "Could not add profile: {}", error.getMessage()));
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a late success from navigating back after the view is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return "Settings/Create Profile";
    }
}
