/*
 * Edits the admin profile's nickname. The field starts with the current name, and saving sends the
 * trimmed new name through ProfileManager.updateProfile, going back on success and logging a
 * failure. addNameField is also used by ProfileCreateFragment to put its name field on a
 * SettingsOptions screen.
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
import com.symerex.client.rest.data.Profile;

import app.AppNavigator;
import app.logging.Logger2;
import app.mainmenu.BaseModuleFragment;
import app.settings.menu.SettingsOptions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Finishes the main profile: its name is asked for and saved, then the screen goes back.
 */
public class ProfileSetupFragment extends BaseModuleFragment {
    /**
     * The latest save request, unsubscribed with the view.
     */
    public Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingsOptions screen = new SettingsOptions(inflater, container, getString(R.string.settings_profile_setup_title));
        // With no admin profile the field starts empty, and saving does nothing.
        Profile admin = ProfileManager.getInstance().getAdminProfile();
        EditText name = addNameField(screen, inflater, admin != null ? admin.user_nick_name : "");
        // The admin profile is the one captured when the view was built, not one re-read at click
        // time.
        screen.addOption(getString(R.string.settings_profile_save), v -> save(admin, name.getText().toString().trim()));
        name.requestFocus();
        return screen.root;
    }

    public void save(Profile admin, String nickName) {
        // A missing admin or a blank trimmed name sends no request.
        if (admin == null || TextUtils.isEmpty(nickName)) {
            return;
        }
        // The name is set on a new Profile built from admin, not on admin itself.
        Profile updated = new Profile(admin);
        updated.user_nick_name = nickName;
        // Results arrive on the main thread. A failure is only logged, leaving the screen open.
        subscription = ProfileManager.getInstance().updateProfile(updated)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> ((AppNavigator) session).navigateBack(true),
                        error -> Logger2.getInstance().log("ProfileSetupFragment", EventConstants.LogLevel.ERROR,
                                "Could not save profile: {}", error.getMessage()));
    }

    /**
     * Adds the profile name field above the options.
     */
    public static EditText addNameField(SettingsOptions screen, LayoutInflater inflater, String value) {
        // Inflated with the options column as parent for layout params, then appended at its
        // current end. Calling this before any addOption therefore puts the field first.
        EditText name = (EditText) inflater.inflate(R.layout.h5_settings_name_field, screen.options, false);
        name.setText(value);
        screen.options.addView(name);
        return name;
    }

    @Override
    public void onDestroyView() {
        // Stops a late success from navigating back after the view is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return "Settings/Profile Setup";
    }
}
