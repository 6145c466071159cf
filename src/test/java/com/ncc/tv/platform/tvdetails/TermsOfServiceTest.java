/*
 * Robolectric test that signs in, returns to the main menu and opens the Settings tab. It then
 * focuses the Legal option with remote-style input, activates it with DPAD_CENTER, and opens the
 * Terms of Service page from its button. The test passes when the rendered screen text contains
 * the expected terms paragraph.
 */
package com.ncc.tv.platform.tvdetails;

import android.view.KeyEvent;
import android.view.View;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.settings.menu.legal.LegalFragment;
import e.a.a.a.a.terms.TermsOfServiceFragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Terms of Service page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TermsOfServiceTest {
    static {
        // Runs once per class load, before the test signs in.
        Start.startServer();
    }

    /** Settings, Legal, "Terms of Service": the page shows the terms the dictionary holds. */
    @Test
    public void legalOpensTheTerms() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);
        TvScreens.selectTab(tv, R.id.tv_settings_menu_tab);
        // Leaving touch mode lets requestFocus succeed on views that are focusable only outside
        // touch mode, as with a remote.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View legal = tv.findViewById(R.id.tv_settings_menu_option_legal);
        assertTrue(legal.requestFocus());
        // The shadow's current focus is set to match, so the key events below reach the Legal
        // option.
        shadowOf(tv).setCurrentFocus(legal);
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        TvScreens.settle(tv);
        assertTrue(tv.navHost.currentFragment instanceof LegalFragment);

        // The label comes from the string resource, so the lookup follows the app's own text.
        TvDetails.button(tv.navHost.currentFragment.getView(), tv.getString(R.string.settings_terms_of_service)).performClick();
        assertTrue(TvScreens.waitFor(tv, 5_000L, () -> tv.navHost.currentFragment instanceof TermsOfServiceFragment
                && tv.navHost.currentFragment.getView() != null));
        TvScreens.settle(tv);
        // On failure the message prints the whole screen text.
        assertTrue(Start.screenText(tv).toString(), Start.screenText(tv).contains(
                "By using this app you accept the terms of service of your TV provider. Your provider may change these terms; the app shows the terms in force."));
    }
}
