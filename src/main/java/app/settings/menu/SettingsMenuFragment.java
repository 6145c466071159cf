/*
 * Builds and drives the TV settings menu. onCreate obtains the view model and login controller,
 * onCreateView inflates the layout and creates the shared focus listener, and onViewCreated wires
 * focus handling and shows or hides items by UX mode, profile count, login status and privacy
 * flags. onKeyEvent records the focused item on every key and, on DPAD center or Enter, opens the
 * matching screen, the system settings or the sign-out dialog. onResume puts focus back on the
 * recorded item. The sign-out dialog hands off to LogoutDialogListener and MenuDismissListener,
 * which start the logout chain.
 */
package app.settings.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.AppNavigator;
import app.common.CollectionUtils;
import app.mainmenu.BaseModuleFragment;
import com.symerex.client.connect.mobile.settings.HelpFragment;
import app.settings.menu.legal.LegalFragment;
import app.settings.menu.parental.ParentalPinFragment;
import app.settings.menu.parental.ParentalSetupFragment;
import app.settings.menu.privacy.PrivacyFragment;
import app.settings.menu.profiles.ProfileCreateFragment;
import app.settings.menu.profiles.ProfileMenuFragment;
import app.settings.menu.profiles.ProfileSetupFragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.rest.data.Profile;
import com.ncc.tv.platform.R;

import app.recents.ChannelRouter;
import app.content.loader.dictionary.Dictionary;
import app.di.AppComponent;
import core.storage.FileStorage;
import app.toast.alert.GenericAlert;
public class SettingsMenuFragment extends BaseModuleFragment {
    /**
     * Id of the last item that had focus when a key was pressed; -1 (View.NO_ID) means none yet,
     * so onResume falls back to the settings text and onViewCreated may move focus to parental
     * controls.
     */
    public int focusedViewId = -1;
    /**
     * Shared FocusScrollListener; it exists only between onCreateView and onDestroyView, and items
     * receive it in onViewCreated, which runs after onCreateView.
     */
    public View.OnFocusChangeListener focusChangeListener = null;
    /**
     * Set in onViewCreated; FocusScrollListener and onResume scroll it to bring the focused item
     * into view.
     */
    public ScrollView scrollView;
    /**
     * Sign-out item; MenuDismissListener clears its selected state after the confirmation dialog
     * closes.
     */
    public AnimatedTextView signOutView;
    /**
     * Supplies the UX mode and login session that decide which menu items are shown.
     */
    public SettingsMenuViewModel menuViewModel;
    public TextView settingsTextView;
    /** Signs the user out when the sign-out is confirmed. */
    public LoginController loginManager;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Scoped to this fragment, so the same instance is returned until the fragment is
        // destroyed for good.
        this.menuViewModel = (SettingsMenuViewModel) new ViewModelProvider(this).get(SettingsMenuViewModel.class);
        // The login controller comes from the app-wide dependency graph, cast to its REST
        // component.
        this.loginManager = ((AppComponent.RestComponent) AppManager.dependencies).getLoginController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup listContainerView, Bundle arguments) {
        // Resets the base fragment's init and loading flags each time a new view is built.
        this.isInitialized = false;
        this.isLoading = false;
        View menuList = inflater.inflate(R.layout.tv_settings_menu_fragment, listContainerView, false);
        TextView whosWatchingView = (LocalizedTextView) menuList.findViewById(R.id.tv_settings_menu_option_whos_watching);
        this.settingsTextView = (TextView) menuList.findViewById(R.id.tv_settings_menu_settings_text);
        // The who's-watching and settings text items become focusable only once the startup config
        // is ready; otherwise they keep the layout's focusability.
        if (AppManager.startupManager.createConfig().isReady()) {
            whosWatchingView.setFocusable(true);
            this.settingsTextView.setFocusable(true);
        }
        // Created here because the field must already be set when onViewCreated hands it to the
        // items.
        this.focusChangeListener = new FocusScrollListener(this);
        return menuList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the listener along with the view; the next onCreateView creates a new one.
        this.focusChangeListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While focusedViewId is still -1, nothing is found, because findViewById returns null for
        // View.NO_ID, and the else branch runs.
        View focusedView = getView().findViewById(this.focusedViewId);
        if (focusedView != null) {
            // Restores focus to the item recorded in onKeyEvent, for example Help after coming
            // back from the help screen, and scrolls the menu to it.
            focusedView.requestFocus();
            focusedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            ChannelRouter.announceFocus(focusedView);
            this.scrollView.smoothScrollTo(0, focusedView.getTop());
        } else if (AppManager.startupManager.createConfig().isReady()) {
            // Only the one device type tested here moves real focus to the settings text; all
            // others just get the accessibility focus event.
            if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
                this.settingsTextView.requestFocus();
            }
            this.settingsTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle arguments) {
        this.scrollView = (ScrollView) view.findViewById(R.id.tv_settings_menu_scrollview);
        this.signOutView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_option_sign_out);
        AnimatedTextView helpView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_option_help);
        AnimatedTextView deviceInfoView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_option_device_info);
        AnimatedTextView privacyView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_option_privacy);
        View privacySeparatorView = view.findViewById(R.id.tv_settings_menu_option_privacy_separator);
        AnimatedTextView parentalControlsView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_option_parental_text);
        AnimatedTextView androidSettingsView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_android_settings);
        AnimatedTextView remoteSettingsView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_remote_settings);
        // Help, device info, privacy and the two system-settings items share the scroll-on-focus
        // listener; legal gets it below.
        helpView.setOnFocusChangeListener(this.focusChangeListener);
        deviceInfoView.setOnFocusChangeListener(this.focusChangeListener);
        privacyView.setOnFocusChangeListener(this.focusChangeListener);
        androidSettingsView.setOnFocusChangeListener(this.focusChangeListener);
        remoteSettingsView.setOnFocusChangeListener(this.focusChangeListener);
        // setFocusBoundaries stops DPAD left and right from leaving these items.
        setFocusBoundaries(helpView);
        setFocusBoundaries(deviceInfoView);
        AnimatedTextView legalView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_option_legal);
        setFocusBoundaries(legalView);
        legalView.setOnFocusChangeListener(this.focusChangeListener);
        // In lite and bte1 modes, sign-out, profiles and parental controls get neither the scroll
        // listener nor focus boundaries; only the full-menu branch below wires them.
        if (this.menuViewModel.uxMode.isLiteUXMode()) {
            setProfileOptionsVisible(false);
            view.findViewById(R.id.legal_separator).setVisibility(View.GONE);
            setSignOutVisible(false);
            deviceInfoView.requestFocus();
        } else if (this.menuViewModel.uxMode.isBte1UXMode()) {
            View containerView = getView();
            containerView.findViewById(R.id.whos_watching_separator).setVisibility(View.GONE);
            containerView.findViewById(R.id.tv_settings_menu_option_profiles).setVisibility(View.GONE);
            containerView.findViewById(R.id.profiles_separator).setVisibility(View.GONE);
            containerView.findViewById(R.id.tv_settings_menu_option_sign_out).setVisibility(View.GONE);
            parentalControlsView.requestFocus();
        } else {
            this.signOutView.setOnFocusChangeListener(this.focusChangeListener);
            setFocusBoundaries(this.signOutView);
            AnimatedTextView profilesView = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_option_profiles);
            AnimatedTextView parentalControlsView2 = (AnimatedTextView) view.findViewById(R.id.tv_settings_menu_option_parental_text);
            setFocusBoundaries(profilesView);
            setFocusBoundaries(parentalControlsView2);
            ProfileManager instance = ProfileManager.getInstance();
            // The who's-watching panel appears only with two or more registered profiles: 2 shows
            // it, while 1 takes the else branch.
            if (instance.getNumberOfRegisteredProfiles() > 1 && !this.menuViewModel.uxMode.isLiteUXMode()) {
                view.findViewById(R.id.whosWatchingParentContainer).setVisibility(View.VISIBLE);
                FragmentManager childFragmentManager = getChildFragmentManager();
                // Looking up by tag keeps a single embedded ProfileMenuFragment: one already in
                // the child manager is refreshed rather than a second one added.
                Fragment whosWatchingFragment = childFragmentManager.findFragmentByTag("ProfileMenuFragment");
                if (whosWatchingFragment == null) {
                    // The embedded copy shares this fragment's session and navHost and is marked
                    // as embedded, with editing shown.
                    ProfileMenuFragment profileMenuFragment = new ProfileMenuFragment();
                    profileMenuFragment.embedded = true;
                    profileMenuFragment.session = this.session;
                    profileMenuFragment.navHost = this.navHost;
                    profileMenuFragment.ui = true;
                    profileMenuFragment.showEdit = true;
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    // replace removes anything already in the container before adding the profile
                    // menu.
                    transaction.replace(R.id.profile_menu_fragment_container, profileMenuFragment, "ProfileMenuFragment");
                    transaction.commit();
                } else {
                    ((ProfileMenuFragment) whosWatchingFragment).refresh();
                }
            } else {
                Profile adminProfile = instance.getAdminProfile();
                // When the admin profile lacks a nickname or an avatar, the profiles item is
                // relabelled with the create-profile title; a null admin leaves the label
                // unchanged.
                if (adminProfile != null && (CollectionUtils.isNullOrEmpty(adminProfile.user_nick_name) || CollectionUtils.isNullOrEmpty(adminProfile.avatar_url))) {
                    profilesView.setText(Dictionary.getInstance().getLocalizedString(R.string.create_profile_title_text));
                }
                // Parental controls take the initial focus only if no item was remembered, so that
                // onResume can restore the remembered one instead.
                if (this.focusedViewId == -1) {
                    parentalControlsView2.requestFocus();
                }
            }
        }
        ProfileManager profileManager = ((AppComponent.RestComponent) AppManager.dependencies).getProfileManager();
        Dictionary settingsStore = ((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore();
        FileStorage fileStorage = new FileStorage(null, 1);
        boolean viewershipSharingEnabled;
        // Privacy is shown when viewership data sharing is enabled with a non-empty settings text;
        // otherwise the same test is made for personalized ads. Example: sharing flag off, ads
        // flag on and ads text non-empty gives privacy visible; both texts empty hides it.
        if (FeatureFlags.viewershipDataSharing.isEnabled(FeatureFlags.$$delegatedProperties[26])) {
            String string = settingsStore.getString("viewership_data_sharing_text");
            // A flag that is on but has an empty text counts as off.
            if (string.length() > 0) {
                viewershipSharingEnabled = true;
            } else {
                viewershipSharingEnabled = false;
            }
        } else {
            viewershipSharingEnabled = false;
        }
        if (!viewershipSharingEnabled) {
            Dictionary clientDictionary = ((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore();
            FileStorage fileStorage2 = new FileStorage(null, 1);
            ProfileManager profileManager2 = ((AppComponent.RestComponent) AppManager.dependencies).getProfileManager();
            boolean personalizedAdsEnabled;
            if (FeatureFlags.personalizedAds.isEnabled(FeatureFlags.$$delegatedProperties[27])) {
                String string2 = clientDictionary.getString("personalized_ads_text");
                if (string2.length() > 0) {
                    personalizedAdsEnabled = true;
                } else {
                    personalizedAdsEnabled = false;
                }
            } else {
                personalizedAdsEnabled = false;
            }
            if (!personalizedAdsEnabled) {
                privacyView.setVisibility(View.GONE);
                privacySeparatorView.setVisibility(View.GONE);
            } else {
                privacyView.setVisibility(View.VISIBLE);
                privacySeparatorView.setVisibility(View.VISIBLE);
            }
        } else {
            privacyView.setVisibility(View.VISIBLE);
            privacySeparatorView.setVisibility(View.VISIBLE);
        }
        // The Android settings and remote settings items always start hidden here, though they
        // keep their listeners and key handling.
        setSubmenuVisibility(view, View.GONE);
        boolean loggedIn = true;
        // Any status other than LoggedIn hides the profile options, even in the full-menu branch
        // that wired them above; in lite mode they are already hidden.
        if (this.menuViewModel.loginSession.getLoginStatus() != LoginStatus.LoggedIn) {
            loggedIn = false;
        }
        if (!loggedIn) {
            setProfileOptionsVisible(false);
        }
    }

    public final void setFocusBoundaries(View view) {
        // Pointing the left and right neighbours at the view itself keeps DPAD focus on it.
        view.setNextFocusLeftId(view.getId());
        view.setNextFocusRightId(view.getId());
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden item takes no space in the list.
     */
    public final void setSignOutVisible(boolean visible) {
        View containerView = getView();
        containerView.findViewById(R.id.tv_settings_menu_option_sign_out).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setProfileOptionsVisible(boolean visible) {
        View containerView = getView();
        // Parental controls are grouped with the profile options, so hiding them also hides the
        // parental item and its separator.
        int visibility = visible ? View.VISIBLE : View.GONE;
        containerView.findViewById(R.id.whos_watching_separator).setVisibility(visibility);
        containerView.findViewById(R.id.tv_settings_menu_option_parental_text).setVisibility(visibility);
        containerView.findViewById(R.id.parental_separator).setVisibility(visibility);
        containerView.findViewById(R.id.tv_settings_menu_option_profiles).setVisibility(visibility);
        containerView.findViewById(R.id.profiles_separator).setVisibility(visibility);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        View focusedView;
        // The base handler always runs first; its result is returned when no item is focused or
        // the key is not a select key.
        boolean processed = super.onKeyEvent(event);
        if (getActivity() != null) {
            focusedView = getActivity().getCurrentFocus();
        } else {
            focusedView = null;
        }
        if (focusedView == null) {
            return processed;
        }
        int keyCode = event.getKeyCode();
        int id = focusedView.getId();
        // Recorded for every key, not just select keys, so onResume refocuses the last item the
        // user was on.
        this.focusedViewId = id;
        // only DPAD center (23) and Enter (66) select a menu option
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            return processed;
        }
        // Profiles opens profile creation when there is no admin profile or it has both a nickname
        // and an avatar, and profile setup when either is missing; without a session, nothing
        // happens.
        if (id == R.id.tv_settings_menu_option_profiles) {
            if (this.session != null) {
                Profile adminProfile = ProfileManager.getInstance().getAdminProfile();
                if (adminProfile == null || (!CollectionUtils.isNullOrEmpty(adminProfile.user_nick_name) && !CollectionUtils.isNullOrEmpty(adminProfile.avatar_url))) {
                    ((AppNavigator) this.session).navigateTo(new ProfileCreateFragment(), true);
                } else {
                    ((AppNavigator) this.session).navigateTo(new ProfileSetupFragment(), true);
                }
            }
        } else if (id == R.id.tv_settings_menu_option_sign_out) {
            FragmentActivity activity = getActivity();
            GenericAlert.Builder builder = new GenericAlert.Builder();
            builder.titleId = R.string.sign_out_message;
            builder.setButtonTextIds(R.string.yes, -1, R.string.no);
            builder.useZoomableButton = true;
            // Yes starts the logout through LogoutDialogListener; MenuDismissListener runs on any
            // dismissal.
            builder.buttonListener = new LogoutDialogListener(this, activity);
            builder.dismissListener = new MenuDismissListener(this);
            builder.show2(activity);
        } else if (id == R.id.tv_settings_menu_option_device_info) {
            ((AppNavigator) this.session).navigateTo(new DeviceInfoFragment(), true);
        } else if (id == R.id.tv_settings_menu_option_help) {
            ((AppNavigator) this.session).navigateTo(new HelpFragment(), true);
        } else if (id == R.id.tv_settings_menu_option_parental_text) {
            // A missing active profile does nothing; PIN-enabled accounts get the PIN screen, and
            // others get the setup screen.
            Profile activeProfile = ProfileManager.getInstance().getActiveProfile();
            if (activeProfile != null) {
                if (activeProfile.account.pin_enabled) {
                    ((AppNavigator) this.session).navigateTo(new ParentalPinFragment(), true);
                } else {
                    ((AppNavigator) this.session).navigateTo(new ParentalSetupFragment(), true);
                }
            }
        } else if (id == R.id.tv_settings_menu_option_legal) {
            ((AppNavigator) this.session).navigateTo(new LegalFragment(), true);
        } else if (id == R.id.tv_settings_menu_option_privacy) {
            ((AppNavigator) this.session).navigateTo(new PrivacyFragment(), true);
        } else if (id == R.id.tv_settings_menu_android_settings) {
            // Opens the platform's system settings screen.
            startActivity(new Intent("android.settings.SETTINGS"));
        } else if (id == R.id.tv_settings_menu_remote_settings) {
            // setPackage limits the intent to that one package, so only an activity in it can
            // handle the action.
            startActivity(new Intent("com.nes.intent.action.ACCESSORIES").setPackage("com.android.tv.settings"));
        }
        // Any select key is reported as handled, even on a focused view that matches no menu item.
        return true;
    }

    @Override
    public String getTitle() {
        return "Settings";
    }

    /**
     * The int is a View visibility constant, applied to both system-settings items and both of
     * their separators.
     */
    public final void setSubmenuVisibility(View view, int visible) {
        view.findViewById(R.id.tv_settings_menu_android_settings).setVisibility(visible);
        view.findViewById(R.id.tv_settings_menu_remote_settings).setVisibility(visible);
        view.findViewById(R.id.tv_settings_android_settings_separator).setVisibility(visible);
        view.findViewById(R.id.tv_settings_remote_settings_separator).setVisibility(visible);
    }
}
