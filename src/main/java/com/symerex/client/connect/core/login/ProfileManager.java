package com.symerex.client.connect.core.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.symerex.client.auth.AuthController;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.auth.data.IdmCredentialInfo;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.profile.LocalProfileData;
import kotlin.jvm.functions.Function1;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.crashlytics.Crashlytics;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.AddProfilePostData;
import com.symerex.client.rest.data.ExtendedProperty;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.rest.data.ProfileListResponse;
import com.symerex.client.util.CallAdapterUtilsKt;
import com.symerex.platform.core.rest.ProfileSettingsServiceV51Api;
import com.ncc.tv.platform.R;

import com.symerex.client.connect.core.NamedThreadFactory;
import base.client.app.core.main.ErrorLogger;
import app.content.loader.PreferenceStore;
import app.content.loader.ViewUtils;
import base.client.app.core.main.common.rx.ObservableValue;
import base.client.app.core.main.debug.DebugOverrides;
import app.di.AppComponent;
import app.logging.Logger2;
import base.client.app.core.main.login.AddProfileFunc;
import base.client.app.core.main.login.ProfileSettingMapper;
import base.client.app.core.main.login.UpdateProfileFunc;
import app.core.profile.LocalProfileStore;
import app.task.sequence.ContextTask;
import app.toast.alert.AlertBuilder;
import recording.series.AlertDialogs;
import app.toast.alert.GenericAlert;
import app.common.CollectionUtils;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import rx.internal.operators.OperatorOnBackpressureLatest;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import androidx.lifecycle.LifecycleObserver;

/**
 * Class to manage all profile related operations.
 */
public class ProfileManager implements LifecycleObserver {
    private static final String BILLINGID_POSTFIX = "_user_id";
    private static final String EXT_CSPIRE_VID_BILLING_ID = "omnia_id";
    private static final String EXT_MOBI_VID_BILLING_ID = "vuid";
    private static final String UX_MODE = "ux-mode";
    private static final String UX_MODE_BTE1 = "bte1";
    private static final String UX_MODE_LITE = "lite";
    private static final String UX_MODE_NORMAL = "normal";
    private static final String SUSPENDED = "suspended";
    private static final String STREAM_LIMIT_CHECK = "stream-limit-check";
    private static final String STREAM_LIMIT_ON = "on";
    private static final String OOH_MODE_BLOCKED = "blocked";

    private static final String NO_ACTIVE_PROFILE = "No active profile";

    public static final String EXT_HOME_INDICATOR = "home_indicator";
    public static final String EXT_IP = "ip";
    public static final String EXT_AD_ZONE = "ad_zone";
    public static final String ZIP_CODE = "zip_code";
    public static final String EXT_FIPS_CODE = "fips_code";
    public static final String EXT_REGION = "region";
    public static final String EXT_ANTID = "access_network_type";

    public static final String EXT_OOH_MODE = "ooh-mode";
    public static final String EXT_STANDBY_TIMER = "standby_timer";
    private static final String TAG = ProfileManager.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; only written when overriding is allowed.
     */
    public static boolean sOverriddenInHomeState;

    /**
     * Starts unselected, so isProfileSelectionNeeded is true until setProfileSelected(true) is
     * called.
     */
    private ObservableValue<Boolean> mProfileSelectionStatusObservableValue = new ObservableValue<>(false);

    /*
     * atomic reference as this can be accessed from multiple threads
     */
    public final AtomicReference<ProfilesInfo> mProfilesInfo = new AtomicReference<>(new ProfilesInfo());

    /**
     * Emits null when profiles are cleared or on logout, and the active profile after a load or
     * switch.
     */
    private final PublishSubject<Profile> changedProfilePublisher = PublishSubject.create();

    /**
     * Starts as in home until a load or an explicit publish changes it.
     */
    private ObservableValue<Boolean> inHomeChangeObservableValue = new ObservableValue<>(true);

    private final ClientConfig mClientConfig;
    private final PreferenceStore mSharedPrefsManager;

    private CoreAPI coreAPI;

    private ProfileSettingsServiceV51Api profileSettingsApi;
    private LoginController loginController;

    /**
     * Backed by a single named thread, so every profile operation handed to this scheduler runs
     * one at a time in submission order, and the blocking network calls in loadProfiles run there
     * instead of on the caller's thread.
     */
    private final Scheduler serialOpScheduler =
                Schedulers.from(Executors.newSingleThreadExecutor(new NamedThreadFactory("Profile Manager Scheduler")));
    private boolean isInitialized = false;
    /**
     * Changed only by the dialog's show and dismiss listeners.
     */
    private boolean isOutOfHomeAlertVisible = false;

    public ProfileManager(ClientConfig clientConfig, PreferenceStore sharedPrefsManager) {
        mClientConfig = clientConfig;
        mSharedPrefsManager = sharedPrefsManager;
    }

    /**
     * Holds the active profile and the profile list as one unit; mProfilesInfo swaps the whole
     * object, so readers never see a profile from one load paired with a list from another. Fields
     * are only filled in before the instance is published, and a fresh empty instance means
     * nothing is loaded.
     */
    public final class ProfilesInfo {
        private Profile activeProfile;
        private ProfileListResponse profileListResponse;

        private ProfilesInfo() {}
    }

    /**
     * @return the singleton instance of {@link ProfileManager}
     * @deprecated Dependency injection of ProfileManager should be used instead of using the singleton
     */
    @Deprecated
    public static ProfileManager getInstance() {
        return ((AppComponent.RestComponent) AppManager.appComponent).getProfileManager();
    }

    /**
     * @return a copy of the currently active profile, or null if not found
     */
    public Profile getActiveProfile() {
        // A copy is returned so callers cannot change the cached profile.
        Profile activeProfile = mProfilesInfo.get().activeProfile;

        if (activeProfile != null) {
            return copyProfile(activeProfile);
        } else {
            return null;
        }
    }

    /**
     * @param profileId identifying the profile
     * @return a copy of the {@link Profile} that corresponds to the profile id provided or null if it is not found
     */
    public Profile getProfile(String profileId) {
        Profile actualProfile = null;
        ProfileListResponse profileListResponse = mProfilesInfo.get().profileListResponse;

        if (profileListResponse != null) {
            for (Profile profile : profileListResponse.profiles) {
                if (profile.profile_id.equalsIgnoreCase(profileId)) {
                    actualProfile = profile;
                    break;
                }
            }
        }

        return copyProfile(actualProfile);
    }

    private Profile copyProfile(Profile profile) {
        return profile != null ? new Profile(profile) : null;
    }

    /**
     * Helper method to find Admin profile in payloadProfiles
     * This method would have to be modified in the case where we allow other users to have admin access
     *
     * @param profileListResponse the payload provided by profile list.
     * @return the profile that has admin privileges
     */
    private Profile findAdminProfile(ProfileListResponse profileListResponse) {
        // Returns the first profile whose flag parses as true ("true" in any case); null or any
        // other text counts as false. The cached instance is returned, so public callers copy it
        // first.
        if (profileListResponse != null) {
            for (Profile profile : profileListResponse.profiles) {
                boolean isAdminProfile = Boolean.parseBoolean(profile.is_admin_profile);
                if (isAdminProfile) {
                    return profile;
                }
            }
        }
        return null;
    }

    public void clearLoadedProfiles() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "clearLoadedProfiles");
        ProfilesInfo newProfilesInfo = new ProfilesInfo();
        // The swap and the read of the previous active profile happen in one atomic step, so the
        // logging below compares against the profile that was actually replaced, even if another
        // thread loads profiles at the same moment.
        Profile prev = mProfilesInfo.getAndSet(newProfilesInfo).activeProfile;
        // A null emission tells subscribers that no profile is active, so they must handle null.
        changedProfilePublisher.onNext(null);

        // The previous profile is passed so that logging and crash reporting switch to
        // "anonymous".
        logActiveProfile(prev, null);
    }

    /**
     * @return the number of profiles on the account
     */
    public int getProfileCount() {
        ProfileListResponse profileListResponse = mProfilesInfo.get().profileListResponse;
        // 0 when nothing is loaded.
        return profileListResponse != null ? profileListResponse.profiles.size() : 0;
    }

    /**
     * @return the maximum number of profiles the account supports as specified by the billing system.
     */
    public int getMaxNumberOfProfiles() {
        ProfileListResponse profileListResponse = mProfilesInfo.get().profileListResponse;
        if (profileListResponse != null) {
            return profileListResponse.profile_stat.max;
        }

        return 0;
    }

    /**
     * @return the remaining number of profile slots available
     */
    public int getNumberOfRemainingProfileSlots() {
        ProfileListResponse profileListResponse = mProfilesInfo.get().profileListResponse;
        if (profileListResponse != null) {
            return profileListResponse.profile_stat.remaining;
        }

        return 0;
    }

    /**
     * @return the number of registered profiles.
     */
    public int getNumberOfRegisteredProfiles() {
        ProfileListResponse profileListResponse = mProfilesInfo.get().profileListResponse;
        if (profileListResponse != null) {
            return profileListResponse.profile_stat.registered;
        }

        return 0;
    }

    /**
     * @return a copy of the admin {@link Profile} on the account, or null if there is none.
     */
    public Profile getAdminProfile() {
        ProfileListResponse profileListResponse = mProfilesInfo.get().profileListResponse;
        Profile profile = this.findAdminProfile(profileListResponse);
        return copyProfile(profile);
    }

    private String getExternalUserId() {
        String externalId = "";

        ProfilesInfo profilesInfo = mProfilesInfo.get();
        Profile activeProfile = profilesInfo != null ? profilesInfo.activeProfile : null;
        if (activeProfile != null) {

            // Retrieve the carrier specific billing id.
            String billingId = getExtendedProperty(activeProfile.carrier + BILLINGID_POSTFIX);
            if (CollectionUtils.isNotEmpty(billingId)) {
                return billingId;
            }

            // If no carrier specific property was found, try and get a vuid
            billingId = getExtendedProperty(EXT_MOBI_VID_BILLING_ID);
            if (CollectionUtils.isNotEmpty(billingId)) {
                return billingId;
            }

            billingId = getExtendedProperty(EXT_CSPIRE_VID_BILLING_ID);
            if (CollectionUtils.isNotEmpty(billingId)) {
                return billingId;
            }

            //If no carrier specific property was found, try and use the IDM id
            AuthController authController = loginController.getAuthController();
            IdmCredentialInfo idmCredential;
            // authenticationInfo is read while holding the controller's monitor, and the lock is
            // released before idmId is used.
            synchronized (authController) {
                AuthenticationInfo authenticationInfo = authController.authStore.authenticationInfo.get();
                idmCredential = authenticationInfo != null ? authenticationInfo.idmCredentialInfo : null;
            }
            externalId = idmCredential != null ? idmCredential.idmId : "";
        }
        return externalId;
    }

    /**
     * Updates the logging and crash reporting information with the newly active profile.
     */
    private
    @SuppressLint("MissingPermission")
    void logActiveProfile(Profile activeProfile, Profile newProfile) {
        // Ids are compared case-insensitively; switching to the same profile leaves logging and
        // crash reporting as they are.
        if (activeProfile != null && newProfile != null && activeProfile.profile_id.equalsIgnoreCase(newProfile.profile_id)) {
            return;
        }

        //region country
        String countryName = getUserDMA();
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Region on active profile: {}", countryName);
        Logger2.getInstance().logInfo.userInfo.UserDMA = countryName;
        //endregion country

        //region account
        String externalUserId = getExternalUserId();
        if (CollectionUtils.isNotEmpty(externalUserId)) {
            Logger2.getInstance().setUserId(externalUserId);
        }
        //endregion account

        Objects.requireNonNull(((AppComponent.RestComponent) AppManager.appComponent).getEpgStore());
        DebugOverrides.dmaOverride.get();
        //region zip code
        String zipCode = getUserZipCode();
        // "NA" is written whenever the zip code is empty or the user is logging out.
        if (!CollectionUtils.isNotEmpty(zipCode) || newProfile == null) {
            zipCode = "NA";
        }
        Logger2.getInstance().logInfo.updateZipCode(zipCode);
        //endregion zip code

        if (newProfile != null) {

            Crashlytics.setCustomKey("account_id", newProfile.account_id);
            Crashlytics.setUserIdentifier(newProfile.profile_id);
            Crashlytics.setCustomKey("profile_id", newProfile.profile_id);
            MobiRestConnector.setLoggingHeader("x-symerex-profile-id", newProfile.profile_id);

            Logger2.getInstance().logInfo.setProfileInfo(newProfile.profile_id, newProfile.user_nick_name, newProfile.account_id);
            Logger2.getInstance().logInfo.userInfo.UserInHome = isUserInHome() ? "yes" : "no";
        } else {
            // If user logs out, set profile to anonymous. Make sure we write
            // something other than empty string.
            Crashlytics.setCustomKey("account_id", "anonymous");
            Crashlytics.setUserIdentifier("anonymous");
            Crashlytics.setCustomKey("profile_id", "anonymous");
            // A null header value is used while no profile is active.
            MobiRestConnector.setLoggingHeader("x-symerex-profile-id", null);

            Logger2.getInstance().logInfo.setProfileInfo("anonymous", "anonymous", "anonymous");
            Logger2.getInstance().logInfo.userInfo.UserInHome = "";
        }
    }

    private void logCurrentProfileId(Profile profile) {
        if (profile != null) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                    "current profile id " + mProfilesInfo.get().activeProfile.profile_id);
        }
    }


    /**
     * Makes a blocking network call when the profile is null, so it must only run off the main
     * thread, as it does inside loadProfilesCompletable on serialOpScheduler.
     */
    private Profile getProfileIfNull(Profile profile) throws InterruptedException, ExecutionException {
        if (profile == null) {
            final AuthController authController = loginController.getAuthController();
            profile = CallAdapterUtilsKt.blockingGet(coreAPI.getCurrentProfile(authController.getAuthToken()));
        }
        return profile;
    }

    /**
     * notifies the profile changed publisher about the
     * in home status of the user
     */
    private void notifyIsUserInHome() {
        if (isInHomeCheckEnabled()) {
            inHomeChangeObservableValue.setValue(isUserInHome());
        }
    }

    /**
     * Setting the EULA as accepted if the admin user accepted it
     */
    private void setEULAState(Profile profile) {
        // Only the admin's acceptance is written, and this never clears an acceptance that was
        // stored earlier.
        if (Boolean.parseBoolean(profile.is_admin_profile)) {
            Boolean accepted = Boolean.parseBoolean(profile.eula_accepted);
            if (Boolean.TRUE.equals(accepted)) {
                PreferenceStore.getInstance().setEulaAccepted(true);
            }
        }
    }

    public Profile handleSwitchResult(Profile oldProfile, LoginStatus status) {
        // Any status other than LoggedIn counts as failure, and so does finding no active profile
        // in mProfilesInfo afterwards.
        if (status != LoginStatus.LoggedIn) {
            throw new IllegalStateException("Could not switch profiles");
        }

        Profile activeProfile = getActiveProfile();
        if (activeProfile == null) {
            throw new IllegalStateException("Could not switch profiles");
        } else {
            logActiveProfile(oldProfile, activeProfile);
            changedProfilePublisher.onNext(activeProfile);
            return activeProfile;
        }
    }

    public void setProfileSelected(boolean selected) {
        mProfileSelectionStatusObservableValue.setValue(selected);
    }

    /**
     * Returns an Observable of profile selection status.
     *
     * @return Observable&lt;Boolean&gt;
     */
    public Observable<Boolean> getProfileSelectionStatusObservable() {
        return mProfileSelectionStatusObservableValue.observable;
    }

    /**
     * Whether a profile selection screen needs to be displayed to the user or not.
     *
     * @return boolean indicating whether or not the profile selection is needed or not
     */
    public boolean isProfileSelectionNeeded() {
        int registeredProfiles = getNumberOfRegisteredProfiles();

        // && binds tighter than ||: true when no profiles are registered, or when at least one is
        // registered and no selection has been made. For example, 0 registered gives true, and 2
        // registered after setProfileSelected(true) gives false.
        return registeredProfiles == 0 || registeredProfiles >= 1
                && !mProfileSelectionStatusObservableValue.value.booleanValue();
    }

    public boolean getActiveProfileEulaStatus() {
        Profile profile = mProfilesInfo.get().activeProfile;
        return profile != null && Boolean.parseBoolean(profile.eula_accepted);
    }

    public String getActiveProfileAccountId() {
        Profile profile = mProfilesInfo.get().activeProfile;
        return profile != null ? profile.account_id : "";
    }

    public String getAccountId() {
        return CollectionUtils.isNotEmpty(getActiveProfileAccountId()) ? getActiveProfileAccountId() :
                getAdminProfile() != null ? getAdminProfile().account_id : "";
    }

    public String getActiveProfileEmail() {
        Profile profile = mProfilesInfo.get().activeProfile;
        return profile != null ? profile.email : "";
    }

    /**
     * Returns region of current profile. Makes it simpler to tell the region
     * without having to reach into the activeProfile object
     *
     * @return region of current profile
     */
    public String getActiveProfileRegion() {
        DebugOverrides.getString(R.string.pref_config_region_value);
        String regionOverride = null;
        if (CollectionUtils.isNotEmpty(regionOverride)) {
            return mProfilesInfo.get().activeProfile == null ? "" : regionOverride;
        }
        return getExtendedProperty(EXT_REGION);
    }

    /**
     * Returns a list of the user's regions
     *
     * @return list of users regions
     */
    private List<String> getListOfUserRegions() {
        // Configured defaults come first, then the active profile's region; duplicates are kept.
        // For example, defaults holding a and b plus region c give [a, b, c].
        List<String> regionList = new ArrayList<>();
        String defaultRegions = mClientConfig.getString("default_regions");
        if (CollectionUtils.isNotEmpty(defaultRegions)) {
            regionList.addAll(CollectionUtils.splitToList(defaultRegions));
        }
        String activeProfileRegions = getActiveProfileRegion();
        if (CollectionUtils.isNotEmpty(activeProfileRegions)) {
            regionList.add(activeProfileRegions);
        }
        return regionList;
    }

    private String getUserDMA() {
        // Falls back to the whole default_regions string, unsplit, when the profile has no region.
        String activeProfileRegions = getActiveProfileRegion();
        if (!CollectionUtils.isNotEmpty(activeProfileRegions)) {
            activeProfileRegions = mClientConfig.getString("default_regions");
        }
        return activeProfileRegions;
    }

    /**
     * returns a list of user regions joined into a single string
     *
     * @return user regions as a list of string
     */
    public String getUserRegions() {
        return CollectionUtils.join(getListOfUserRegions());
    }

    /**
     * returns a list of user regions, sorted alphabetically
     *
     * @return user regions
     */
    public String getDynamicSortedUserRegion() {
        Objects.requireNonNull(((AppComponent.RestComponent) AppManager.appComponent).getEpgStore());
        DebugOverrides.dmaOverride.get();
        return getSortedUserRegion();
    }

    /**
     * returns a list of user regions, sorted alphabetically
     *
     * @return user regions
     */
    public String getSortedUserRegion() {
        return CollectionUtils.joinSorted(getListOfUserRegions());
    }

    /**
     * Matches the name exactly and case-sensitively, taking the first match. Returns "" when there
     * is no active profile, no match, or a null value, and never returns null.
     */
    public String getExtendedProperty(String name) {
        String value = "";
        Profile profile = mProfilesInfo.get().activeProfile;

        if (profile != null) {
            for (ExtendedProperty property : profile.extended_property) {
                if (name.equals(property.name)) {
                    value = property.value != null ? property.value : "";
                    break;
                }
            }
        }
        return value;
    }

    public String getExtIp() {
        return getExtendedProperty(EXT_IP);
    }

    public String getUserZipCode() {
        return getExtendedProperty(ZIP_CODE);
    }

    public String getAddressPostalCode() {
        DebugOverrides.getString(R.string.pref_blackout_postal_code);
        String postalOverride = null;
        if (CollectionUtils.isNotEmpty(postalOverride)) {
            if (mProfilesInfo.get().activeProfile == null) {
                postalOverride = "";
            }
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "postal code from EasterEgg: {}", postalOverride);
            return postalOverride;
        }
        Profile profile = this.mProfilesInfo.get().activeProfile;
        return profile != null ? profile.address_postal_code : "";
    }

    public String getZoneId() {
        DebugOverrides.AdZoneOverride adZoneOverride = null;
        if (adZoneOverride != null && adZoneOverride.isEnabled()) {
            adZoneOverride.get();
            String zoneOverride = null;
            if (CollectionUtils.isNotEmpty(zoneOverride)) {
                adZoneOverride.get();
                return zoneOverride;
            }
        }
        return getExtendedProperty(EXT_AD_ZONE);
    }

    /**
     * @return {@link Boolean} True if instance of the app is running
     * an account enabled for for bte1ux_mode. False for otherwise
     */
    public boolean isBte1UXMode() {
        return UX_MODE_BTE1.equalsIgnoreCase(getUXMode());
    }

    public boolean isLiteUXMode() {
        return UX_MODE_LITE.equalsIgnoreCase(getUXMode());
    }

    public boolean isNormalUxMode() {
        return UX_MODE_NORMAL.equalsIgnoreCase(getUXMode());
    }

    /**
     * Order: the profile's "ux-mode" property, then the stored last known mode but only while no
     * profile is active, then "normal". An active profile without the property always gets
     * "normal".
     */
    public String getUXMode() {
        DebugOverrides.getBoolean(R.string.pref_config_enable_hospitality_overrides);
        if (Boolean.TRUE == null) {
            return DebugOverrides.uxModeOverride.get();
        }

        // Override was not set, pick up value from profile.
        String uxMode = getExtendedProperty(UX_MODE);
        if (CollectionUtils.isNotEmpty(uxMode)) {
            return uxMode;
        }

        if (mProfilesInfo.get().activeProfile == null) {
            String lastUXMode = getLastKnownUXMode();
            if (CollectionUtils.isNotEmpty(lastUXMode)) {
                return lastUXMode;
            }
        }

        return UX_MODE_NORMAL;

    }

    /**
     * Same preference key as saveLastKnownUXMode; "" when nothing has been saved.
     */
    private String getLastKnownUXMode() {
        return mSharedPrefsManager.preferences.getString("last_known_ux_mode", "");
    }

    public void saveLastKnownUXMode() {
        // Stores whatever getUXMode resolves, including the "normal" fallback.
        mSharedPrefsManager.editor.putString("last_known_ux_mode", getUXMode());
        mSharedPrefsManager.editor.apply();
    }

    public void clearLastLoggedInProfile() {
        LocalProfileStore store = new LocalProfileStore(PreferenceStore.getInstance());
        store.ensureLoaded();
        store.save();
    }

    /**
     * Static, so it acts on the app component's ProfileManager. With no active profile the id is
     * "", the stored list is left as it is, and the store is still saved.
     */
    public static void setLastLoggedInProfile() {
        ProfileManager profileManager = ((AppComponent.RestComponent) AppManager.appComponent).getProfileManager();
        String profileId = profileManager.getActiveProfileId();
        LocalProfileStore store = new LocalProfileStore(PreferenceStore.getInstance());
        LocalProfileData activeProfileData = store.getProfileData(profileId);
        if (activeProfileData == null) {
            activeProfileData = new LocalProfileData();
            activeProfileData.profile_id = profileId;
        }

        activeProfileData.account_id = profileManager.getActiveProfileAccountId();
        activeProfileData.profile_id = profileId;
        activeProfileData.user_regions = profileManager.getUserRegions();
        activeProfileData.is_active_profile = true;

        if (!CollectionUtils.isEmpty(activeProfileData.profile_id)) {
            store.ensureLoaded();
            // drop the stored entries matching the active profile, then put it first
            LinkedList<LocalProfileData> localProfiles = store.localProfiles.local_profiles;
            // Entries matching the active profile are removed before the copy is added at the
            // front, so the most recent profile comes first and getLastActiveProfileId finds it
            // before older entries.
            final LocalProfileData active = activeProfileData;
            Function1<LocalProfileData, Boolean> predicate = data -> active.profile_id.equalsIgnoreCase(data.profile_id);
            Iterator<LocalProfileData> iterator = localProfiles.iterator();
            while (iterator.hasNext()) {
                if ((Boolean) predicate.invoke(iterator.next())) {
                    iterator.remove();
                }
            }
            activeProfileData.is_active_profile = true;
            store.localProfiles.local_profiles.addFirst(activeProfileData.copy());
        }
        store.save();
    }

    public boolean isAccountSuspended() {
        Profile profile = mProfilesInfo.get().activeProfile;
        // Compared case-insensitively, so "Suspended" also counts.
        return profile != null && SUSPENDED.equalsIgnoreCase(profile.account.status);
    }

    public boolean isParentalControlsEnabled() {
        Profile profile = mProfilesInfo.get().activeProfile;
        // Lite UX mode disables parental controls whatever the account says; both account flags
        // must be set.
        return (profile != null && !isLiteUXMode()) && (profile.account.parental_control_enabled && profile.account.pin_enabled);
    }

    public boolean isUserInHome() {
        if (isInHomeCheckEnabled()) {
            Boolean inHomeOverrideEnabled = Boolean.TRUE;
            DebugOverrides.inHomeOverride.get();
            if (inHomeOverrideEnabled.equals(null)) {
                return sOverriddenInHomeState;
            }
            Objects.requireNonNull(((AppComponent.RestComponent) AppManager.appComponent).getEpgStore());
            DebugOverrides.dmaOverride.get();
            Profile activeProfile = mProfilesInfo.get().activeProfile;
            // Treated as in home when no profile is active; otherwise only "yes" in any case
            // counts.
            return activeProfile == null || "yes".equalsIgnoreCase(getExtendedProperty(
                        EXT_HOME_INDICATOR));
        }
        // With the check disabled the user is always considered in home.
        return true;
    }

    public boolean isInHomeCheckEnabled() {
        Boolean featureOverride = Boolean.TRUE;
        DebugOverrides.getBoolean(R.string.pref_config_ih_ooh_feature_override);
        if (featureOverride.equals(null)) {
            DebugOverrides.getBoolean(R.string.pref_config_enabled_inhome_check);
        }
        return FeatureFlags.inHomeCheckEnabled$delegate.getValue(FeatureFlags.$$delegatedProperties[19]);
    }

    /**
     * Publish & save InHome state as sOverriddenInHomeState after overriding it.
     *
     * @param isInHome - overridden InHome state
     */
    public void publishInHomeStateChangeWithOverride(boolean isInHome, boolean isOverridingAllowed) {
        publishInHomeStateChange(isInHome, isOverridingAllowed);
    }

    /**
     * Publish the InHome state change.
     *
     * @param isInHome - is User In Home
     */
    public void publishInHomeStateChange(boolean isInHome) {
        publishInHomeStateChange(isInHome, false);
    }

    /**
     * Publish the InHome state & save as sOverriddenInHomeState if overriding it is allowed.
     *
     * @param isInHome           - overridden InHome state
     * @param isOverridingAllowed - flag to save InHome state as sOverriddenInHomeState
     */
    private void publishInHomeStateChange(boolean isInHome, boolean isOverridingAllowed) {
        if (isOverridingAllowed) {
            // The state is stored before it is published, so subscribers reading
            // sOverriddenInHomeState see the new value.
            ProfileManager.sOverriddenInHomeState = isInHome;
        }
        inHomeChangeObservableValue.setValue(isInHome);
    }

    /**
     * update a profile remotely.
     *
     * @param profile a populated {@link Profile} from this profiles existing profile object
     *                with the appropriate fields being changed. Clients are responsible for
     *                preparing the model objects appropriately.
     */
    public Single<Profile> updateProfile(final Profile profile) {
        return Single.defer(() -> updateProfileRemote(profile))
                .flatMap(new UpdateProfileFunc(ProfileManager.this))
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionSingle(Profile.class))
                .subscribeOn(serialOpScheduler);
    }

    public void init(CoreAPI coreAPI, ProfileSettingsServiceV51Api profileSettingsServiceV51, LoginController loginController) {
        // Throws AssertionError on a second call; InitAndFetchProfilesTask checks isInitialized
        // first.
        if (isInitialized) {
            throw new AssertionError("trying to initialize profile manager twice");
        }
        this.coreAPI = coreAPI;
        this.profileSettingsApi = profileSettingsServiceV51;
        this.loginController = loginController;

        // Logging out clears state in the same way as clearLoadedProfiles.
        loginController.registerListener(new LoginListener() {
            @Override
            public void onLoggedOut() {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "clearing loaded profiles");
                Profile prev = mProfilesInfo.getAndSet(new ProfilesInfo()).activeProfile;
                changedProfilePublisher.onNext(null);
                logActiveProfile(prev, null);
            }
        });
        // Set only after the listener is registered.
        isInitialized = true;
    }

    /**
     * adds a profile remotely. Note, this DOES NOT handle caching. Callers should make note of this.
     *
     * @param updateParameters {@link AddProfilePostData} Request data object containing
     *                         the required data to permit the association of a new profile to
     *                         the oauth token
     * @return request single with a server response containing the profile definition
     * of the added profile.
     */
    public Single<Profile> addProfile(final AddProfilePostData updateParameters) {
        return Single.defer(() -> addProfileRemote(updateParameters))
                .flatMap(new AddProfileFunc(ProfileManager.this))
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionSingle(Profile.class))
                .subscribeOn(serialOpScheduler);
    }

    /**
     * Performs a delete for a profile remotely. It is important to note that this
     * DOES NOT do any object caching for {@link Profile}
     * instances.
     *
     * @param profileId id of the profile to delete
     * @return completable for the remove request.
     */
    public Completable removeProfile(final String profileId) {
        rx.functions.Func0 deleteFactory = () -> deleteProfileCompletable(profileId);
        return Completable.defer(deleteFactory)
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable()).subscribeOn(serialOpScheduler);
    }

    /**
     * update the profile settings for your app
     *
     * @param keyedObjects map of keyed objects to upload and set on the server
     * @return Completable result of the request
     */
    public Completable setProfileSettings(Map<String, Object> keyedObjects) {
        // An empty map returns early without building a request.
        if (keyedObjects.size() == 0) {
            return Completable.complete();
        }

        // copying this in case the caller changes the map
        // while we're trying to use these values
        final Map<String, Object> copy = new HashMap<>(keyedObjects);

        // keyedObjects is only used for the log line; the snapshot copy is what gets encoded and
        // sent, so later changes to the caller's map do not alter the request. JSONObject values
        // are still the same objects.
        rx.functions.Func0 updateFactory = () -> updateProfileSettings(keyedObjects, copy);
        return Completable.defer(updateFactory).onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                .subscribeOn(serialOpScheduler);
    }

    /**
     * set a profile setting, this will be associated with
     * the active profile
     * <p>
     * JSONObject values are Base64 encoded for service transport
     *
     * @param settingKey - the key associated with the setting
     * @param jsonObject - the object to upload as a setting
     * @return Completable result of the request
     */
    public Completable setProfileSetting(String settingKey, JSONObject jsonObject) {
        // The JSONObject is turned into its string form here and Base64-encoded later in
        // updateProfileSettings.
        return setProfileSetting(settingKey, jsonObject.toString());
    }

    /**
     * set a profile setting, this will be associated with
     * the active profile
     *
     * @param settingKey  - the key associated with the setting
     * @param jsonRawInfo - the string json data to set as a profile setting
     * @return Completable result of the request
     */
    public Completable setProfileSetting(String settingKey, String jsonRawInfo) {
        // A singleton map is never empty, so this always reaches the request path.
        return setProfileSettings(Collections.singletonMap(settingKey, jsonRawInfo));
    }

    /**
     * @return {@link Boolean} that determines whether out of home login control should be used or not
     */
    public Boolean isOOHUserBlocked() {
        DebugOverrides.getString(R.string.pref_ooh_mode_account);
        String mode = null;
        if (CollectionUtils.isNotEmpty(mode) && !Objects.equals(mode, "No Override")) {
            return (OOH_MODE_BLOCKED.equals(mode));
        } else {
            mode = getExtendedProperty(EXT_OOH_MODE);
        }
        // Only "blocked" in any case blocks; a missing property gives false.
        return (OOH_MODE_BLOCKED.equalsIgnoreCase(mode));
    }

    /**
     * Retrieves the settings for the current active profile, namespaceKey lets you specify
     * which subset of settings you'd like to retrieve
     *
     * @param namespaceKey a top level key in settings to get.
     * @return single containing the profile settings
     */
    public Single<String> getStringProfileSetting(String namespaceKey) {
        return Single.defer(() -> fetchProfileSetting(namespaceKey))
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionSingle(String.class))
                .subscribeOn(
                        serialOpScheduler);
    }

    /**
     * switch active profile for device.
     *
     * This should only be called during Onboarding,
     * where you need to switch over to an Admin profile
     * without the PIN check completing.
     *
     * @param profileId identifying the profile
     * @return single resolving to the active profile when the operation is complete.
     */
    public Single<Profile> switchActiveProfileSingle(final String profileId,
                                                  final boolean isOnboarding) {
        return Single.defer(() -> switchProfile(profileId, isOnboarding)).subscribeOn(serialOpScheduler);
    }

    /**
     * Loads the active profile and the list of profiles of the account.
     *
     * @param switchedToProfileId id of the profile to make active, or null for the current one
     * @param subscriber          notified when loading is complete or failed
     */
    public void loadProfiles(String switchedToProfileId, rx.CompletableEmitter subscriber) {
        try {
            logCurrentProfileId(mProfilesInfo.get().activeProfile);

            // A null or unknown id makes getProfile return null, because equalsIgnoreCase(null) is
            // false; getProfileIfNull then asks the server for the current profile.
            Profile activeProfile = getProfile(switchedToProfileId);
            activeProfile = getProfileIfNull(activeProfile);

            // Needs a non-null profile, so it must stay after getProfileIfNull.
            setEULAState(activeProfile);

            final AuthController authController = loginController.getAuthController();
            ProfileListResponse profileListResponse = CallAdapterUtilsKt.blockingGet(coreAPI.getListOfProfiles(authController.getAuthToken(), activeProfile.profile_id));

            // make the changes here, so that if an exception occurs we don't change *anything*
            ProfilesInfo newProfilesInfo = new ProfilesInfo();
            newProfilesInfo.activeProfile = activeProfile;
            newProfilesInfo.profileListResponse = profileListResponse;

            // Keep a reference to the new active profile.  This will be used in logging after the switch.
            Profile newActiveProfile = newProfilesInfo.activeProfile;

            // switching profile information
            mProfilesInfo.set(newProfilesInfo);

            // Passing null as the previous profile means the same-id shortcut in logActiveProfile
            // never applies here, so logging is always refreshed after a load.
            logActiveProfile(null, newActiveProfile);

            // update the external user id
            String newExtAccountID = getExternalUserId();
            authController.setExternalUserId(newExtAccountID);

            // Both calls read mProfilesInfo, so they must stay after the set;
            // setLastLoggedInProfile goes through the app component's ProfileManager, not this
            // instance.
            saveLastKnownUXMode();
            setLastLoggedInProfile();

            // If the feature flag is enabled, we'll publish the InHomeStatus change
            notifyIsUserInHome();

            // Emitted last, so subscribers see logging, preferences and the in-home state already
            // updated for the new profile.
            changedProfilePublisher.onNext(newActiveProfile);
            showUserOutOfHomeRightAlert();
            subscriber.onCompleted();
        } catch (InterruptedException | ExecutionException e) {
            // Only these two exceptions reach the subscriber; any runtime exception from the steps
            // above propagates to the caller of loadProfiles.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            subscriber.onError(e.getCause() != null ? e.getCause() : e);
        }
    }

    public Completable loadProfilesCompletable() {
        return loadProfilesCompletable(null);
    }

    public Completable loadProfilesCompletable(final String profileId) {
        // A null id reloads whichever profile is current.
        return Completable.fromEmitter(completableSubscriber -> loadProfiles(profileId, completableSubscriber)).subscribeOn(serialOpScheduler);
    }

    /**
     * Performs a delete on a profile remotely.
     * Profile must belong to the same account.
     *
     * @param profileId identifying the profile to delete
     * @return completable indicating delete status
     * @throws IllegalArgumentException if the profile is the admin profile.
     */
    public Completable deleteProfileCompletable(String profileId) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "removing profile with id {}", profileId);

        // get the information about the current active profiles
        ProfilesInfo profilesInfo = mProfilesInfo.get();
        // These checks throw straight away from this method rather than through the returned
        // completable.
        if (profilesInfo.activeProfile == null || profilesInfo.profileListResponse == null) {
            throw new IllegalStateException(NO_ACTIVE_PROFILE);
        }

        // Admin protection only applies to ids found in the loaded list; an id that is not in the
        // list is passed on to the server unchanged.
        for (Profile profile : profilesInfo.profileListResponse.profiles) {
            if (profileId.equalsIgnoreCase(profile.profile_id)) {
                if (Boolean.parseBoolean(profile.is_admin_profile)) {
                    throw new IllegalArgumentException("You cannot remove the admin profile");
                }
                break;
            }
        }

        // check if we need to switch over to admin before we delete
        // this profile
        final boolean isSwitchOverToAdminNeeded =
                    profileId.equals(getActiveProfileId()) && !Boolean.parseBoolean(getActiveProfile().is_admin_profile);
        Completable switchCompletable = Completable.complete();
        if (isSwitchOverToAdminNeeded) {
            // setAdminProfileActiveSingle is called here, before anything is subscribed, so it
            // throws at once if the loaded list is empty.
            switchCompletable = setAdminProfileActiveSingle().toCompletable();
        }

        rx.functions.Func0 deleteProfileFactory = () -> {
            final AuthController authController = loginController.getAuthController();
            // The lambda reads the active profile when it runs, not when deleteProfileCompletable
            // is called, so it uses whichever profile is active at that time, for example the
            // admin after the switch above.
            return coreAPI.deleteProfile(authController.getAuthToken(), getActiveProfile()
                                                             .profile_id, profileId);
        };

        Completable removeCompletable = Completable.defer(deleteProfileFactory);

        // switch over to admin if necessary, delete the profile and then reload all of the other profiles
        return switchCompletable.concatWith(
                removeCompletable)
                .concatWith(loadProfilesCompletable());
    }

    /**
     * @return string identifying the id of the active profile or an empty string if no active profile
     */
    public String getActiveProfileId() {
        Profile activeProfile = mProfilesInfo.get().activeProfile;
        return activeProfile != null ? activeProfile.profile_id : "";
    }

    /**
     * set the admin profile as the active profile
     *
     * @return single emitting the new active profile
     * @throws IllegalStateException if no profiles have been loaded.
     */
    public Single<Profile> setAdminProfileActiveSingle() {
        return setAdminProfileActiveSingle(false);
    }

    /**
     * set the admin profile as the active profile
     *
     * This should only be called during onboarding,
     * where you need to switch over to an Admin profile
     * without the PIN check completing.
     *
     * @param override if we should override PIN protection when switching profiles
     * @return single emitting the new active profile
     * @throws IllegalStateException if no profiles have been loaded.
     */
    public Single<Profile> setAdminProfileActiveSingle(boolean override) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "setting admin profile active");
        // check if this profile exists in the list
        ProfileListResponse profileListResponse = mProfilesInfo.get().profileListResponse;

        // Thrown straight away, before any request, when the list is missing or empty.
        if (profileListResponse == null || profileListResponse.profiles.isEmpty()) {
            throw new IllegalStateException("No profiles loaded");
        }

        Profile adminProfile = findAdminProfile(mProfilesInfo.get().profileListResponse);

        // if we can't find an admin profile, just use the first profile from
        // the api.
        return switchActiveProfileSingle(adminProfile == null ? profileListResponse.profiles.get(0).profile_id : adminProfile.profile_id, override).subscribeOn(serialOpScheduler);
    }

    /**
     * switch active profile for device. This should only be called for non-Onboarding
     *
     * @param profileId the id of the profile
     * @return single resolving to the active profile when the operation is complete.
     */
    public Single<Profile> switchActiveProfileSingle(String profileId) {
        return switchActiveProfileSingle(profileId, false);
    }

    /**
     * determines if the entitlements for this account does NOT allow
     * multiple streams. Defaults to on.
     *
     * @return true if entitlements dictate multiple streams are not allowed
     */
    public Boolean shouldUseStreamManager() {
        DebugOverrides.getString(R.string.pref_stream_manager_account);
        String streamManagerOn = null;
        if (CollectionUtils.isNotEmpty(streamManagerOn) && !Objects.equals(streamManagerOn, "No Override")) {
            return (STREAM_LIMIT_ON.equals(streamManagerOn));
        } else {
            streamManagerOn = getExtendedProperty(STREAM_LIMIT_CHECK);
            // A missing property defaults to using the stream manager; any other value than "on",
            // in any case, turns it off.
            if (streamManagerOn.isEmpty()) {
                return true;
            }
        }
        return (STREAM_LIMIT_ON.equalsIgnoreCase(streamManagerOn));
    }

    private void showUserOutOfHomeRightAlert() {
        // The alert is shown only when out-of-home use is not allowed and the user is out of home.
        if (!FeatureFlags.isOutOfHomeAllowed() && !isUserInHome()) {
            showNoOutOfHomeRightAlert();
        }
    }

    /**
     * Shows the alert telling the user there are no out of home rights, unless it is already shown.
     */
    public void showNoOutOfHomeRightAlert() {
        // Prevents stacking a second alert while one is showing.
        if (isOutOfHomeAlertVisible) {
            return;
        }
        AlertDialogs.resetDialog();
        AlertBuilder alertBuilder = new GenericAlert.Builder();
        alertBuilder.titleRes = R.string.no_out_of_home_login_rights_title;
        alertBuilder.messageRes = R.string.no_out_of_home_login_rights;
        alertBuilder.cancelable = true;
        // The flag is set when the dialog actually shows, not when it is built.
        alertBuilder.onShowListener = dialog -> isOutOfHomeAlertVisible = true;
        alertBuilder.cancelOnTouchOutside = true;
        alertBuilder.onDismissListener = dialogInterface -> {
            isOutOfHomeAlertVisible = false;
            // Every dismissal, including a back press or a tap outside, closes the app.
            ViewUtils.closeApp();
        };
        alertBuilder.show();
    }

    /**
     * returns an observable that publishes status of InHome state updates
     *
     * @return boolean observable
     */
    public Observable<Boolean> getInHomeStatusChangedPublisher() {
        return inHomeChangeObservableValue.observable;
    }

    /**
     * A publisher of Profiles that happen after the profiles change. This has
     * backpressure support. In the case of backlog, only the latest profile will
     * be published, all of the other ones will be ignored.
     *
     * @return observable emitting Profiles
     */
    public Observable<Profile> getProfileChangedObservable() {
        Observable changedProfiles = changedProfilePublisher;
        return changedProfiles.onBackpressureLatest();
    }

    /**
     * @return the last id that the user had when their was a profile.
     */
    public String getLastActiveProfileId() {
        // Returns the first stored entry flagged as active. If profiles are loaded and none has
        // that id (case-insensitive), "" is returned. If no profiles are loaded, the stored id is
        // returned without checking.
        String profileId = null;
        LocalProfileStore store = new LocalProfileStore(PreferenceStore.getInstance());

        Iterable<LocalProfileData> localActiveProfiles =
                store.localProfiles.local_profiles;

        LocalProfileData data = null;
        for (LocalProfileData alocalProfileData : localActiveProfiles) {
            if (alocalProfileData.is_active_profile) {
                data = alocalProfileData;
                break;
            }
        }

        if (data != null) {
            profileId = data.profile_id;
        }

        List<Profile> loadedProfiles = getLoadedProfiles();

        // loop through and see if loaded profiles has the last active profile ID
        if (profileId == null) {
            profileId = "";
        } else {
            if (CollectionUtils.hasItems(loadedProfiles)) {
                boolean isMatch = false;
                for (Profile profile : loadedProfiles) {
                    if (profile.profile_id.equalsIgnoreCase(profileId)) {
                        isMatch = true;
                        break;
                    }
                }
                if (!isMatch) {
                    profileId = "";
                }
            }
        }

        return profileId;
    }

    /**
     * @return a copy of the list of loaded profiles
     */
    public List<Profile> getLoadedProfiles() {
        final ProfileListResponse profileListResponse = mProfilesInfo.get().profileListResponse;
        List<Profile> profiles = profileListResponse != null ? profileListResponse.profiles : null;

        if (CollectionUtils.isNullOrEmpty(profiles)) {
            // The empty list is immutable, so callers must not try to add to it.
            return Collections.emptyList();
        } else {
            List<Profile> copyOfProfiles = new ArrayList<>(profiles.size());
            // always return copies so that the caller can't change the loaded profiles
            for (Profile profile : profiles) {
                copyOfProfiles.add(copyProfile(profile));
            }
            return copyOfProfiles;
        }
    }


    // /////////////////////////
    // Profile Setting Methods//
    // /////////////////////////

    /**
     * update a profile remotely for the active profile.
     *
     * @return single with the updated profile.
     */
    public Single<Profile> updateProfileRemote(final Profile profile) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Updating profile with id {}", profile.profile_id);
        Profile activeProfile = mProfilesInfo.get().activeProfile;

        if (activeProfile == null) {
            throw new IllegalArgumentException(NO_ACTIVE_PROFILE);
        }

        final AuthController authController = loginController.getAuthController();
        // The active profile is sent as the acting profile and profile.profile_id as the one being
        // changed, so one profile can edit another.
        return coreAPI.updateProfile(authController.getAuthToken(), activeProfile.profile_id, profile.profile_id, profile);
    }

    /**
     * Return object that represents the active profile being switched
     *
     * @param profileId The id of the profile to switch to
     * @param override  if we should override PIN protection when switching profiles
     * @return object that represents the active profile
     * @throws IllegalStateException    if the current active profile is null
     */
    public Single<Profile> switchProfile(String profileId, boolean override) {
        Profile oldProfile = mProfilesInfo.get().activeProfile;

        if (oldProfile == null) {
            throw new IllegalStateException(NO_ACTIVE_PROFILE);
        }
        ProfilesInfo profilesInfo = mProfilesInfo.get();

        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Switch active profile from {} to {}",
                                      oldProfile.profile_id, profileId);
        // Asking for the current profile (compared case-insensitively), or having no list loaded,
        // returns a copy of the current profile without any request.
        if (oldProfile.profile_id.equalsIgnoreCase(profileId)
                    ||
                    profilesInfo.profileListResponse == null) {
            return Single.just(copyProfile(oldProfile));
        }

        boolean isExisting = false;
        Profile oldAdminProfile;

        // Abort if new profile does not belong to the user account.
        for (Profile profile : profilesInfo.profileListResponse.profiles) {
            // This match is case-sensitive. An id not on the account returns the current profile
            // unchanged rather than an error.
            if (profile.profile_id.equals(profileId)) {
                isExisting = true;
                break;
            }
        }
        if (!isExisting) {
            return Single.just(copyProfile(oldProfile));
        }
        // Keep a reference to the current active profile.
        // This will be used in logging after the switch.
        oldAdminProfile = oldProfile;

        // The old profile is passed on so handleSwitchResult can skip re-logging when the id did
        // not change.
        return loginController.switchActiveProfile(profileId, override)
                .observeOn(serialOpScheduler)
                .map(loginStatus -> handleSwitchResult(oldAdminProfile, loginStatus));
    }

    /**
     * Get the list of settings from the current account.
     *
     * @param namespaceKey the root namespace key to limit our retrieval
     *                     of settings too.
     * @return Single containing the setting profile object.
     */
    public Single<String> fetchProfileSetting(final String namespaceKey) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "getting profile setting for key {}", namespaceKey);

        final Profile activeProfile = mProfilesInfo.get().activeProfile;
        if (activeProfile == null) {
            throw new java.lang.IllegalStateException(NO_ACTIVE_PROFILE);
        }

        final String profileId = activeProfile.profile_id;
        final AuthController authController = loginController.getAuthController();
        // The same namespace key limits both the request and the mapping of the result.
        return profileSettingsApi.getProfileSettings(profileId, authController.getAuthToken(), namespaceKey).toSingle()
                .map(new ProfileSettingMapper(namespaceKey));
    }

    /**
     * Set the profile setting keyedObjects provided in the map
     *
     * @param keyedObjects objects to set on the server
     * @return Completable result of the request.
     */
    public Completable updateProfileSettings(Map<String, Object> keyedObjects,
                                   Map<String, Object> copy) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "updating profile settings: {}", keyedObjects);
        Profile activeProfile = mProfilesInfo.get().activeProfile;

        if (activeProfile == null) {
            throw new java.lang.IllegalStateException(NO_ACTIVE_PROFILE);
        }
        String profileId = activeProfile.profile_id;

        com.symerex.platform.core.dto.Settings settings = new com.symerex.platform.core.dto.Settings();

        for (Map.Entry<String, Object> profileSetting : copy.entrySet()) {
            // Any value other than String or JSONObject aborts the whole batch before any request
            // is made.
            if (!(profileSetting.getValue() instanceof String) && !(profileSetting.getValue() instanceof JSONObject)) {
                throw new IllegalArgumentException(
                        "Value " + profileSetting
                                    .getValue() + " must be either String or JSONObject");
            }

            byte[] bytes = profileSetting.getValue()
                    .toString()
                    .getBytes();
            // The value's toString bytes are encoded with line wrapping and a trailing newline,
            // e.g. "hi" becomes "aGk=\n".
            byte[] encodedValue = Base64.encode(bytes, Base64.DEFAULT);
            com.symerex.platform.core.dto.Setting setting = new com.symerex.platform.core.dto.Setting();
            setting.key = profileSetting.getKey();
            setting.value = encodedValue;
            // One Setting is added per map entry, all sent in a single post.
            settings.items.add(setting);
        }

        final AuthController authController = loginController.getAuthController();
        return profileSettingsApi.postProfileSettings(profileId, authController.getAuthToken(), settings).toCompletable();
    }

    /**
     * add a profile remotely.
     *
     * @param newProfileInfo a populated {@link AddProfilePostData}
     *                       request object from the data in the view model associated
     *                       with the add profile view
     * @return a single containing the profile
     * that was added to the account
     */
    public Single<Profile> addProfileRemote(AddProfilePostData newProfileInfo) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "adding new profile");

        Profile profile = mProfilesInfo.get().activeProfile;

        if (profile == null) {
            throw new IllegalStateException(NO_ACTIVE_PROFILE);
        }

        final AuthController authController = loginController.getAuthController();
        // The new profile is added on behalf of the active profile.
        return coreAPI.addNewProfile(authController.getAuthToken(), profile.profile_id, newProfileInfo);
    }

    /**
     *  Task that initializes the profile manager if needed and loads the profiles.
     */
    public static class InitAndFetchProfilesTask extends ContextTask {
        private final ProfileManager mProfileManager;
        private final String mSwitchedToProfileId;

        public InitAndFetchProfilesTask(ProfileManager profileManager, Context context, String switchedToProfileId) {
            super(context);
            mProfileManager = profileManager;
            mSwitchedToProfileId = switchedToProfileId;
        }

        @Override
        public void execute() {
            MobiRestConnector connector = AppManager.startupManager.getMobiRestConnector();

            ProfileSettingsServiceV51Api profileSettingsApi = connector.getNewService(ProfileSettingsServiceV51Api.class);

            // Initialize the profile manager if it was not initialized yet
            if (!mProfileManager.isInitialized) {
                mProfileManager.init(connector.getCoreServices(), profileSettingsApi, ((AppComponent.RestComponent) AppManager.appComponent).getLoginController());
            }

            try {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "InitAndFetchProfilesTask: loading profiles");
                // Blocks this task's thread until the load, which runs on serialOpScheduler,
                // finishes or fails.
                CallAdapterUtilsKt.blockingAwait(mProfileManager.loadProfilesCompletable(mSwitchedToProfileId));
                taskComplete();
            } catch (InterruptedException | ExecutionException e) {
                // The underlying cause, not the wrapper, is logged and reported as the task error.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                ErrorLogger.logError(cause, TAG, "loadProfiles");
                taskError(cause);
            }
        }

        @Override
        public boolean isCompleted() {
            return false;
        }
    }
}
