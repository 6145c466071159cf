/*
 * Checks three privacy screens in one test by swapping each fragment into the content view and
 * reading the visible text through show. The DNS screen has two switches that are stored in
 * different places. The local one goes to the device's PreferenceStore. The global one is posted
 * to the profile's settings, and a fresh DnsFragment must show it again. The viewership and terms
 * screens are checked through new SharingPreferences and TermsState objects read after each
 * button.
 */
package com.ncc.tv.platform.mobile;

import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.settings.DnsFragment;
import com.symerex.client.connect.mobile.settings.TermsOfServiceAgreementFragment;
import com.symerex.client.connect.mobile.settings.ViewershipDataAgreementFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.client.connect.common.core.recents.SharingPreferences;
import app.client.connect.common.core.recents.TermsState;
import app.platform.client.common.ui.dns.LocalDnsCheckedListener;
import app.content.loader.PreferenceStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The privacy choices: do not sell, viewership data, short terms. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class PrivacyChoicesTest {

    private static List<String> show(FragmentActivity main, Fragment page) throws Exception {
        // replace rather than add, so only the new page's text is read; settling first lets its
        // loads finish.
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        Screens.settle(main);
        return Start.screenText(main);
    }

    /** A tap as the user makes it: the switch is pressed while it flips. */
    private static void tap(Switch view) {
        // Pressed is cleared only after toggle, so any check-change listener runs while isPressed
        // is true.
        view.setPressed(true);
        view.toggle();
        view.setPressed(false);
    }

    @Test
    public void doNotSellViewershipDataAndShortTerms() throws Exception {
        StandInRequests.record();
        FragmentActivity main = (FragmentActivity) Start.startSignedIn("anna@example.com", "harbour-lights");

        DnsFragment dns = new DnsFragment();
        List<String> text = show(main, dns);
        assertTrue(text.toString(), text.contains("Learn more"));
        // Global DNS starts off for this account.
        assertFalse(dns.globalDnsSwitch.isChecked());
        tap(dns.localDnsSwitch);            // this device only
        Screens.settle(main);
        assertTrue(LocalDnsCheckedListener.Companion.isLocalEnabled(PreferenceStore.getInstance()));
        tap(dns.globalDnsSwitch);           // every device of the account
        Screens.settle(main);
        // The pattern ends in 20, so any 2xx status of the settings post passes.
        assertTrue(StandInRequests.matching("POST /core/v5.1/profiles/prf-anna/settings -> 20").size() > 0);
        // shown again: the account's choice comes back from the service
        DnsFragment again = new DnsFragment();
        show(main, again);
        // A new instance is used so both switches are read as the screen loads them, not as the
        // old fragment's views were left.
        assertTrue(again.globalDnsSwitch.isChecked());
        assertTrue(again.localDnsSwitch.isChecked());

        ViewershipDataAgreementFragment viewership = new ViewershipDataAgreementFragment();
        text = show(main, viewership);
        assertTrue(text.toString(), text.contains("Viewership data"));
        viewership.requireView().findViewById(R.id.agreement_decline_btn).performClick();
        // A new SharingPreferences is read after each click, so the stored value is what is
        // checked; decline then allow shows that it flips both ways.
        assertFalse(new SharingPreferences().read());
        viewership.requireView().findViewById(R.id.agreement_allow_btn).performClick();
        assertTrue(new SharingPreferences().read());

        TermsOfServiceAgreementFragment terms = new TermsOfServiceAgreementFragment();
        text = show(main, terms);
        assertTrue(text.toString(), text.stream().anyMatch(t -> t.startsWith("By using this app")));
        terms.requireView().findViewById(R.id.terms_select_option_accept).performClick();
        assertTrue(new TermsState().isAccepted());
        terms.requireView().findViewById(R.id.terms_select_option_view).performClick();
        // Choosing to view the terms again clears the acceptance stored just before.
        assertFalse(new TermsState().isAccepted());
    }
}
