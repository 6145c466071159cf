package com.ncc.tv.platform.login;

import android.app.Activity;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.SmartLockStore;
import com.symerex.client.util.ServerClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in state is restored on returning to the foreground, the token is
 * refreshed on its timer, and signing out returns MainActivity to the startup activity.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SessionTest {

    @After
    public void closeAlert() {
        Login.release();
    }

    private static LoginController controller() {
        return AppManager.appComponent.getLoginController();
    }

    @Test
    public void signedInStateIsRestoredInTheForeground() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        assertEquals("MainActivity", main.getClass().getSimpleName());
        String token = controller().getAuthController().getAccessToken();

        // back from the background: the foreground sequence finds the session and keeps it
        main = Login.backgroundAndForeground(main);
        assertEquals("MainActivity", main.getClass().getSimpleName());
        assertEquals(LoginStatus.LoggedIn, controller().getLoginStatus());
        assertEquals(token, controller().getAuthController().getAccessToken());
    }

    @Test
    public void tokenIsRefreshedOnItsTimer() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        AuthController auth = controller().getAuthController();
        String token = auth.getAccessToken();

        // 50 minutes later (beyond 80% of the hour the token lives) the app comes back: the timer
        // refreshes the token at once
        ServerClock clock = ServerClock.getInstance();
        clock.setServerTime(clock.currentTimeMillis() + 50 * 60_000L);
        main = Login.backgroundAndForeground(main);
        Login.waitUntil(main, () -> !token.equals(auth.getAccessToken()));
        assertNotNull(auth.getAccessToken());
        assertNotEquals(token, auth.getAccessToken());
        assertEquals(LoginStatus.LoggedIn, controller().getLoginStatus());
    }

    @Test
    public void signOutReturnsToTheStartupActivity() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");

        // what the sign-out confirmation does: stop the automatic sign-in, then sign out
        new SmartLockStore(main).disableAutoSignIn().await();
        controller().interactiveLogOut();
        Activity finalMain = main;
        Login.waitUntil(main, finalMain::isFinishing);
        assertTrue(main.isFinishing());
        assertEquals("MainShellActivity", shadowOf(main).peekNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertNull(controller().getAuthController().getAccessToken());
        assertEquals(LoginStatus.LoggedOut, controller().getLoginStatus());

        // the startup activity runs the sequence again and, signed out, asks for the sign-in
        Activity next = Start.follow(main, 60_000L);
        assertEquals("LoginActivity", next.getClass().getSimpleName());
        assertNotEquals(LoginStatus.LoggedIn, controller().getLoginStatus());
        assertNull(controller().getAuthController().getAccessToken());
    }
}
