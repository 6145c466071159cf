package com.ncc.tv.platform.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.parental.CustomPinEditTextView;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.settings.menu.profiles.ProfileMenuFragment;
import app.tv.profile.pin.PinEntryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switching to another profile behind the account's PIN: on the TV, "who's watching"
 * (tvplatform://tv/settings_pin) first asks for the PIN, which the identity service checks; a
 * wrong PIN is refused, the right one shows the profiles, and the one chosen becomes active.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ProfilePinTest {

    static {
        Start.startServer();
    }

    @After
    public void closeAlert() {
        Login.release();
    }

    @Test
    public void switchingProfileAsksForTheAccountPin() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        assertEquals(LoginStatus.LoggedIn, AppManager.appComponent.getLoginController().getLoginStatus());
        ProfileManager profiles = AppManager.appComponent.getProfileManager();
        assertEquals("prf-anna", profiles.getActiveProfileId());

        // "who's watching": anna's account has a PIN, so the PIN is asked for first
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/settings_pin"), tv, TvMainActivity.class));
        Login.waitUntil(tv, () -> tv.navHost.getCurrentFragment() instanceof PinEntryFragment && ShadowDialog.getLatestDialog() != null);
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        assertTrue(pinDialog.isShowing());
        CustomPinEditTextView pin = pinDialog.findViewById(R.id.pin_enforcement_overlay_txt);

        // a wrong PIN is refused by the identity service
        pin.setText("9999");
        AlertDialog refused = Login.waitForAlert(tv);
        assertNotNull(refused);
        assertEquals(tv.getString(R.string.pin_incorrect_title), shadowOf(refused).getTitle().toString());
        refused.dismiss();
        Start.idle(tv);
        assertTrue(pinDialog.isShowing());

        // the right PIN: the profiles are shown; choosing Kids makes it the active profile
        pin.setText("1234");
        Login.waitUntil(tv, () -> !pinDialog.isShowing());
        assertFalse(pinDialog.isShowing());
        ProfileMenuFragment who = (ProfileMenuFragment) tv.navHost.getCurrentFragment();
        Button kids = null;
        for (int i = 0; i < who.screen.options.getChildCount(); i++) {
            Button option = (Button) who.screen.options.getChildAt(i);
            if (option.getText().toString().startsWith("Kids")) {
                kids = option;
            }
        }
        assertNotNull(kids);
        kids.performClick();
        Login.waitUntil(tv, () -> "prf-kids".equals(profiles.getActiveProfileId()));
        assertEquals("prf-kids", profiles.getActiveProfileId());
    }
}
