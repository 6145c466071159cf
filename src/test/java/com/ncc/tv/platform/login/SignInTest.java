package com.ncc.tv.platform.login;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The refusals of a sign-in on the sign-in screen (the accepted sign-in is AppStartTest's):
 * a too short password is refused on the screen, a wrong password gets the auth-error alert and
 * a sign-in without network gets the network alert with "Try again".
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SignInTest {

    @After
    public void closeAlert() {
        Login.release();
    }

    @Test
    public void refusedSignInsShowTheirErrors() throws Exception {
        Activity screen = Start.launch(60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        EditText password = screen.findViewById(R.id.login_edit_passwd);

        // under 4 characters: refused on the screen, no request, no alert
        Login.signIn(screen, "anna@example.com", "abc");
        assertNotNull(password.getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(AppManager.appComponent.getLoginController().getAuthController().getAccessToken());

        // a wrong password: the identity service refuses it (IDM4013), the auth-error alert offers
        // help and another try; this code's diagnostic number stays hidden while its flag is off
        Login.signIn(screen, "anna@example.com", "wrong-pass");
        AlertDialog alert = Login.waitForAlert(screen);
        assertEquals(screen.getString(R.string.username_password_incorrect_label), shadowOf(alert).getTitle().toString());
        assertFalse(shadowOf(alert).getMessage().toString().contains("AUTH-4013"));
        assertEquals(screen.getString(R.string.need_help_button_title), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(screen.getString(R.string.sign_in_carrier_failure_dialog_btn_try_again), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("LoginActivity", Start.follow(screen, 2_000L).getClass().getSimpleName());
        assertNull(AppManager.appComponent.getLoginController().getAuthController().getAccessToken());
    }

    /**
     * No network at sign-in. The device has no active network and its requests reach
     * nothing (here they would still reach the stand-in on 127.0.0.1, so the JVM sends new
     * connections to a closed port): the sign-in can't be completed and the network alert offers
     * "Try again".
     */
    @Test
    public void signInWithoutNetworkGetsTheNetworkAlert() throws Exception {
        Activity screen = Start.launch(60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());

        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        System.setProperty("http.nonProxyHosts", "");
        try {
            Login.signIn(screen, "anna@example.com", "harbour-lights");
            AlertDialog alert = Login.waitForAlert(screen);
            assertNotNull(alert);
            assertEquals(screen.getString(R.string.no_network_error_title), shadowOf(alert).getTitle().toString());
            assertEquals(screen.getString(R.string.sign_in_carrier_failure_dialog_btn_try_again), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertNotEquals(LoginStatus.LoggedIn, AppManager.appComponent.getLoginController().getLoginStatus());
            assertNull(AppManager.appComponent.getLoginController().getAuthController().getAccessToken());

            // "Try again" closes the alert; the sign-in screen asks again
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Start.idle(screen);
            assertFalse(alert.isShowing());
            assertEquals("LoginActivity", Start.follow(screen, 5_000L).getClass().getSimpleName());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /**
     * A step after the sign-in fails (the account has no device left for this one): the session
     * ends with the network alert and the sign-in screen asks again, without signing in again by
     * itself with the credential it just stored (it used to loop doing that).
     */
    @Test
    public void failedStepAfterSignInAsksAgainWithoutSigningInByItself() throws Exception {
        int[] signInScreens = {0};
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Login.OnCreated(activity -> {
            if (activity.getClass().getSimpleName().equals("LoginActivity")) {
                signInScreens[0]++;
            }
        }));
        Activity screen = Start.launch(60_000L);
        Login.signIn(screen, "carl@example.com", "lantern-bay");
        screen = Start.follow(screen, 20_000L);
        Login.waitUntil(screen, () -> AppManager.appComponent.getLoginController().getAuthController().getAccessToken() == null);
        screen = Start.follow(screen, 5_000L);

        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        assertNotEquals(LoginStatus.LoggedIn, AppManager.appComponent.getLoginController().getLoginStatus());
        assertNull(AppManager.appComponent.getLoginController().getAuthController().getAccessToken());
        assertEquals(2, signInScreens[0]);
    }
}
