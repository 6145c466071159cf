/*
 * Opens the network page of a channel through its deep link. It checks that the page shows text
 * including a "Featured" section and that the network logo view has an image controller set.
 */
package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity;
import com.symerex.client.connect.mobile.service.FeaturedServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.navigation.ActivityNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A featured service page from its link, and a network page with its logo. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class ServicePageTest {

    @Test
    public void networkPageShowsItsTitlesAndLogo() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        ActivityNavigator.navigate(main, "tvplatform://app/network?id=ch-104&name=Summit%20Sports");
        // Screens.next fails the test if no screen of the manifest handles the link.
        NetworkDetailsActivity page = (NetworkDetailsActivity) Screens.next(main);
        List<String> text = Start.screenText(page);
        // The text list is the failure message, so a failing run shows what was on screen.
        assertFalse(text.toString(), text.isEmpty());
        assertTrue(text.toString(), text.contains("Featured"));
        // The logo counts as loaded when the view holds a controller.
        assertTrue(page.networkIcon.hasController() && page.networkIcon.getController() != null);
    }
}
