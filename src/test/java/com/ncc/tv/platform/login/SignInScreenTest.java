/*
 * Checks three behaviours of the sign-in screen under Robolectric with a paused looper, each test
 * starting the app through Start. One test reads the credentials that a signed-in start leaves in
 * SmartLockStore, then disables automatic sign-in, signs out and expects retrieve to hand out
 * nothing. Another turns a refused sign-in into the help dialog, checks its version, device id and
 * error code lines, and follows its single link to the browser. The last overrides a system
 * property and runs IdentifyOperator before launching, so the screen shows the operator's logo and
 * names the app.
 */
package com.ncc.tv.platform.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.SmartLockStore;
import com.symerex.client.connect.core.login.UserCredentials;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credential store of the sign-in screen (a stand-in of Google's, in the app's
 * preferences), the "Need help" dialog, and what the screen shows of the operator and the app.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SignInScreenTest {

    /**
     * Runs after every test, including one whose assertion threw, so Login.release is never
     * skipped.
     */
    @After
    public void closeAlert() {
        Login.release();
    }

    @Test
    public void credentialsAreSavedAtSignInAndNotUsedAfterSignOut() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        SmartLockStore store = new SmartLockStore(main);
        // toBlocking().value() waits on the test thread for the single retrieval result, so the
        // assertions below see the stored pair and not a pending request.
        UserCredentials saved = store.retrieve().toBlocking().value();
        assertEquals("anna@example.com", saved.getUsername());
        assertEquals("harbour-lights", saved.getPassword());

        // signed out by the user: the store hands out nothing for an automatic sign-in any more
        store.disableAutoSignIn().await();
        // await blocks until the disable has completed, so it is finished before interactiveLogOut
        // starts the sign-out.
        AppManager.appComponent.getLoginController().interactiveLogOut();
        // MainActivity starting to finish is the visible end of the sign-out, so the store is
        // queried again only after it.
        Login.waitUntil(main, main::isFinishing);
        // onErrorReturn turns an error from retrieve into null, so both an error and a null result
        // count as nothing handed out.
        assertNull(store.retrieve().onErrorReturn(e -> null).toBlocking().value());
    }

    @Test
    public void needHelpShowsVersionsDeviceIdErrorCodeAndTheForgotPasswordLink() throws Exception {
        Activity screen = Start.launch(60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());

        // from a refused sign-in: "Need help" on the alert adds the alert's code
        Login.signIn(screen, "anna@example.com", "wrong-pass");
        // Pressing the positive button of the refused alert opens the help dialog, and the idle
        // lets that second dialog be shown before waitForAlert picks it up.
        AlertDialog refused = Login.waitForAlert(screen);
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(screen);
        AlertDialog help = Login.waitForAlert(screen);
        assertEquals(screen.getString(R.string.device_info_label), shadowOf(help).getTitle().toString());
        TextView body = (TextView) shadowOf(help).getView();
        String text = body.getText().toString();
        assertTrue(text, text.contains(screen.getString(R.string.app_version) + " : "));
        assertTrue(text, text.contains(screen.getString(R.string.device_id) + " : 5f3a9c2e7b1d4a60"));
        assertTrue(text, text.contains(screen.getString(R.string.error_code) + " : AUTH-4013"));

        // the forgot-password link opens the provider's page in the browser
        ClickableSpan[] links = ((Spanned) body.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span is allowed, the forgot-password link, so links[0] can only be
        // that link.
        assertEquals(1, links.length);
        // The span's onClick is called directly instead of through a touch on the text, and the
        // idle then lets the started activity be recorded.
        links[0].onClick(body);
        Start.idle(screen);
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not return it again.
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the https scheme is checked, so the page address itself can change without breaking
        // the test.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://"));
    }

    /** On the device of an operator (harbourtel) the screen shows the operator's logo, and "Learn more" names the app. */
    @Test
    public void operatorsLogoAndTheAppsNameAreShown() throws Exception {
        // The override is set before IdentifyOperator runs, and the screen is launched after it,
        // so both see the overridden operator.
        ShadowSystemProperties.override("debug.xperi.operator", "harbourtel");
        new com.symerex.client.connect.core.AppManagerTasks.IdentifyOperator().run();
        Activity screen = Start.launch(60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        ImageView logo = screen.findViewById(R.id.tv_main_branding);
        assertNotNull(logo.getDrawable());
        // A positive width shows that the logo was laid out, not only given a drawable.
        assertTrue(logo.getWidth() > 0);
        TextView learnMore = screen.findViewById(R.id.learn_more_label_textview);
        String appName = app.content.loader.dictionary.Dictionary.getInstance().getString(R.string.app_name);
        // Without this check, an empty name would let a label that leaves out the name match
        // "Learn more about " below.
        assertFalse(appName.isEmpty());
        assertEquals("Learn more about " + appName, learnMore.getText().toString());
    }
}
