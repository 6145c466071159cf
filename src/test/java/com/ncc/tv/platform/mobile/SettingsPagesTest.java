/*
 * Shows each settings, legal and info fragment in turn on the signed-in main screen. For each one
 * it checks either a line of its text or the address its web view loaded. The generic pages choose
 * their content from a screen key passed in their arguments. The last page is made user-visible
 * before its web view is read, and no dialog may have been shown.
 */
package com.ncc.tv.platform.mobile;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.settings.AboutFragment;
import com.symerex.client.connect.mobile.settings.AboutNielsenFragment;
import com.symerex.client.connect.mobile.settings.GenericTitleDescriptionFragment;
import com.symerex.client.connect.mobile.settings.GenericWebFragment;
import com.symerex.client.connect.mobile.settings.HelpFragment;
import com.symerex.client.connect.mobile.settings.TermsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings, legal and info pages, on the signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SettingsPagesTest {

    /**
     * Replaces the content so each page's text is read alone. A single idle is used, not
     * Screens.settle's thirty, so each page must render its text at once.
     */
    private static List<String> show(FragmentActivity main, Fragment page) throws Exception {
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        Start.idle(main);
        return Start.screenText(main);
    }

    /**
     * Both generic fragments read which page to show from this argument, so it is set before the
     * fragment is shown.
     */
    private static Bundle key(String screenKey) {
        Bundle args = new Bundle();
        args.putString("screen_name_argument_key", screenKey);
        return args;
    }

    @Test
    public void aboutTermsHelpAndLegalPages() throws Exception {
        FragmentActivity main = (FragmentActivity) Start.startSignedIn("anna@example.com", "harbour-lights");

        List<String> about = show(main, new AboutFragment());
        // The device id and the profile name come from the signed-in account.
        assertTrue(about.toString(), about.contains("Device ID: 5f3a9c2e7b1d4a60"));
        assertTrue(about.toString(), about.contains("Profile: Anna"));

        List<String> help = show(main, new HelpFragment());
        assertTrue(help.toString(), help.contains("For help with the app, contact your TV provider."));

        List<String> terms = show(main, new TermsFragment());
        assertTrue(terms.toString(), terms.stream().anyMatch(t -> t.startsWith("By using this app")));

        GenericTitleDescriptionFragment statement = new GenericTitleDescriptionFragment();
        statement.setArguments(key("screen_accessibility_statement"));
        assertTrue(show(main, statement).contains("We are committed to making this app usable by everyone."));

        GenericWebFragment privacy = new GenericWebFragment();
        privacy.setArguments(key("screen_privacy_center"));
        show(main, privacy);
        // The privacy page loads its address into the web view rather than showing text, so the
        // loaded URL is checked.
        assertEquals("https://www.example.com/privacy-center", shadowOf(privacy.getWebView()).getLastLoadedUrl());

        // the Nielsen page opens its page, with no "Invalid URL" alert
        AboutNielsenFragment nielsen = new AboutNielsenFragment();
        show(main, nielsen);
        // The hint is set after the page is shown, and the looper is idled before the loaded URL
        // is read.
        nielsen.setUserVisibleHint(true);
        Start.idle(main);
        WebView web = nielsen.getWebView();
        assertEquals("https://www.nielsen.com/digitalprivacy", shadowOf(web).getLastLoadedUrl());
        // A null latest dialog means no dialog at all was shown, which covers the invalid-address
        // alert.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
