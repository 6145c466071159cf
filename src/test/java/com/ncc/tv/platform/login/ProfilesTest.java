package com.ncc.tv.platform.login;


import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.AddProfilePostData;
import com.symerex.client.rest.data.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The profiles of the signed-in account (load, switch, add, update, delete, per-profile
 * settings), against the stand-in's profiles.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class ProfilesTest {

    @After
    public void reset() {
        Login.release();
        FeatureFlags.load(null);
    }

    private static <T> T await(rx.Single<T> single) {
        return single.toBlocking().value();
    }

    @Test
    public void profilesLoadSwitchAddUpdateDeleteAndKeepSettings() throws Exception {
        Start.startSignedIn("anna@example.com", "harbour-lights");
        ProfileManager profiles = AppManager.appComponent.getProfileManager();

        // loaded by the sign-in: Anna (admin, active) and Kids
        assertEquals(2, profiles.getLoadedProfiles().size());
        assertEquals("prf-anna", profiles.getActiveProfileId());

        // per-profile settings: written and read back for the active profile
        profiles.setProfileSetting("playback", "{\"autoplay_next\":false,\"captions\":true}").await(20, TimeUnit.SECONDS);
        String playback = await(profiles.getStringProfileSetting("playback"));
        assertTrue(playback, playback.contains("\"captions\":true"));

        // add, update and delete a profile (as the admin)
        Profile added = await(profiles.addProfile(new AddProfilePostData("Guest", "avatar-3")));
        assertEquals("Guest", added.user_nick_name);
        added.user_nick_name = "Visitor";
        assertEquals("Visitor", await(profiles.updateProfile(added)).user_nick_name);
        profiles.removeProfile(added.profile_id).await(20, TimeUnit.SECONDS);
        profiles.loadProfilesCompletable().await(20, TimeUnit.SECONDS);
        assertEquals(2, profiles.getLoadedProfiles().size());

        // switch: the session's token is exchanged for the Kids profile's token
        String adminToken = AppManager.appComponent.getLoginController().getAuthController().getAccessToken();
        Profile kids = await(profiles.switchActiveProfileSingle("prf-kids"));
        assertEquals("prf-kids", kids.profile_id);
        assertEquals("prf-kids", profiles.getActiveProfileId());
        assertFalse(adminToken.equals(AppManager.appComponent.getLoginController().getAuthController().getAccessToken()));
        // the Kids profile has its own settings
        assertFalse(await(profiles.getStringProfileSetting("playback")).contains("\"autoplay_next\":true"));
    }
}
