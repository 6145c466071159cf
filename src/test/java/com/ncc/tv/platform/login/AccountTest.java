package com.ncc.tv.platform.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.login.ProfileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;

import standin.AccountData;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An account suspended while its user is signed in, and the in-home state and the
 * "no out-of-home rights" alert, against the stand-in's accounts (anna's account has its home
 * network at 127.0.0.1, where the app's requests come from; dora's is elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class AccountTest {

    /** This class starts the stand-in itself (before Start would), to change its accounts. */
    private static final StandInServer SERVER;

    static {
        System.setProperty("robolectric.logging", "stdout");
        try {
            SERVER = StandInServer.start(StandInServer.DEFAULT_PORT, StandInServer.findDataDir());
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in's port is taken", e);
        }
        SERVER.setVerbose(true);
        System.setProperty("start.server.url", SERVER.getUrl());
    }

    @After
    public void reset() {
        AccountData.setStatus(SERVER, "acc-1001", "active");
        Login.release();
        FeatureFlags.load(null);
    }

    private static String title(AlertDialog alert) {
        return shadowOf(alert).getTitle().toString();
    }

    @Test
    public void suspendedAccountIsSignedOutWithItsAlert() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        assertEquals("MainActivity", main.getClass().getSimpleName());

        // the operator suspends the account; back in the foreground the app finds it suspended
        AccountData.setStatus(SERVER, "acc-1001", "suspended");
        main = Login.backgroundAndForeground(main);
        AlertDialog alert = Login.waitForAlert(main);
        assertNotNull(alert);
        assertEquals(main.getString(R.string.account_suspended_title), title(alert));

        // closing the alert leads to the sign-in screen, where the account is refused
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Login.dismissAlert();
        Activity screen = Start.follow(main, 30_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        Login.signIn(screen, "anna@example.com", "harbour-lights");
        assertEquals(screen.getString(R.string.account_suspended_title), title(Login.waitForAlert(screen)));
        assertNotEquals("MainActivity", Start.follow(screen, 2_000L).getClass().getSimpleName());
    }

    /** At home, the in-home state holds and the main screen opens. */
    @Test
    public void userAtHomeIsInHome() throws Exception {
        FeatureFlags.set("in_home_check", true);
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        assertEquals("MainActivity", main.getClass().getSimpleName());
        ProfileManager profiles = AppManager.appComponent.getProfileManager();
        assertTrue(profiles.isUserInHome());
        assertEquals(Boolean.TRUE, profiles.getInHomeStatusChangedPublisher().first().toBlocking().single());
    }

    /** Out of home, the "no out-of-home rights" alert instead of the main screen; closing it closes the app. */
    @Test
    public void userOutOfHomeGetsTheNoOutOfHomeRightsAlert() throws Exception {
        FeatureFlags.set("in_home_check", true);
        Activity screen = Start.launch(60_000L);
        Login.signIn(screen, "dora@example.com", "far-meadow");
        AlertDialog alert = Login.waitForAlert(screen);
        assertNotNull(alert);
        assertEquals(screen.getString(R.string.no_out_of_home_login_rights_title), title(alert));
        ProfileManager profiles = AppManager.appComponent.getProfileManager();
        assertFalse(profiles.isUserInHome());
        assertEquals(Boolean.FALSE, profiles.getInHomeStatusChangedPublisher().first().toBlocking().single());

        Activity current = AppManager.getCurrentActivity();
        assertNotEquals("MainActivity", current.getClass().getSimpleName());
        alert.dismiss();
        Start.idle(screen);
        assertTrue(current.isFinishing());
    }
}
