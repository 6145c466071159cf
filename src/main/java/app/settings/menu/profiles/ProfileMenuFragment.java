/*
 * Lists the loaded profiles as option buttons and switches the active profile when one is clicked.
 * The active profile's label is marked through a formatted string resource, and an optional edit
 * option comes last. A switch cancels any earlier one, optionally shows the host's loading
 * indicator, and on success or failure hides it and rebuilds the list so the mark follows the
 * active profile. embedded, ui and showEdit are read when the view is built or a switch runs, so
 * they are set before then.
 */
package app.settings.menu.profiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import app.AppNavigator;
import app.NavHost;
import app.logging.Logger2;
import app.mainmenu.BaseModuleFragment;
import app.settings.menu.SettingsOptions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Who's watching: the account's profiles; choosing one makes it the active profile. Embedded in
 * the settings menu it shows no title of its own.
 */
public class ProfileMenuFragment extends BaseModuleFragment {
    public static final String TAG = "ProfileMenuFragment";
    /**
     * Hides the screen title when true; it is read only in onCreateView.
     */
    public boolean embedded;
    /** Shows the loading indicator while a profile switch runs. */
    public boolean ui;
    /** Offers "Edit profile" after the profiles. */
    public boolean showEdit;
    /**
     * Null outside the view's lifetime, which makes refresh a no-op then.
     */
    public SettingsOptions screen;
    /**
     * The switch in flight, if any; null once the view is destroyed.
     */
    public Subscription switchSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new SettingsOptions(inflater, container, getString(R.string.settings_whos_watching_title));
        screen.title.setVisibility(embedded ? View.GONE : View.VISIBLE);
        refresh();
        return screen.root;
    }

    /**
     * Rebuilds the list from the profiles loaded now.
     */
    public void refresh() {
        // Called before the view exists or after it is destroyed, this does nothing.
        if (screen == null) {
            return;
        }
        // Clears the old buttons first, so repeated refreshes do not duplicate options.
        screen.options.removeAllViews();
        ProfileManager profileManager = ProfileManager.getInstance();
        String activeId = profileManager.getActiveProfileId();
        for (Profile profile : profileManager.getLoadedProfiles()) {
            String label = profile.user_nick_name;
            // Compared by profile id; with no active id, no profile is marked.
            if (profile.profile_id.equals(activeId)) {
                label = getString(R.string.settings_profile_current, label);
            }
            // Each button's listener captures its own profile from this iteration.
            screen.addOption(label, v -> switchTo(profile));
        }
        if (showEdit) {
            screen.addOption(getString(R.string.settings_profile_edit),
                    v -> ((AppNavigator) session).navigateTo(new ProfileSetupFragment(), true));
        }
    }

    public void switchTo(Profile profile) {
        // Only the latest click's result is handled; an earlier switch still running is cancelled.
        if (switchSubscription != null) {
            switchSubscription.unsubscribe();
        }
        // The indicator is shown only when the flag is set and a nav host is attached.
        if (ui && navHost != null) {
            ((NavHost) navHost).showLoading();
        }
        switchSubscription = ProfileManager.getInstance().switchActiveProfileSingle(profile.profile_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(switched -> onSwitchDone(), this::onSwitchFailed);
    }

    public void onSwitchDone() {
        if (ui && navHost != null) {
            ((NavHost) navHost).hideLoading();
        }
        // Rebuilding moves the active mark to whatever ProfileManager now reports as active.
        refresh();
    }

    public void onSwitchFailed(Throwable error) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Profile switch failed: {}", error.getMessage());
        // A failure takes the same path as success, so the indicator is hidden and the list
        // reflects the unchanged active profile.
        onSwitchDone();
    }

    @Override
    public void onDestroyView() {
        if (switchSubscription != null) {
            // Hidden here only while the switch is still running; a finished switch already hid it
            // in onSwitchDone.
            if (!switchSubscription.isUnsubscribed() && ui && navHost != null) {
                ((NavHost) navHost).hideLoading();
            }
            switchSubscription.unsubscribe();
            switchSubscription = null;
        }
        // Makes a late refresh after destruction return early.
        screen = null;
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return "Settings/Who's Watching";
    }
}
