/*
 * Opens a featured service page through a deep link whose query carries the display name, the
 * offer id and the channel id. It checks the items built by the page's fragment: a "Featured"
 * header, that channel's airings, an "Included Titles" header, and then the offer's films in a
 * fixed order. A DMA_UPDATE broadcast must then cause one more request carrying the offer id.
 */
package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.service.FeaturedServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.service.FeaturedServiceFragment;

import app.navigation.ActivityNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A featured service page from its link: its network's titles and its offers' films; a DMA update reloads it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class ServiceLinkTest {

    @Test
    public void servicePageFromItsLinkAndReloadOnDmaUpdate() throws Exception {
        StandInRequests.record();
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        ActivityNavigator.navigate(main,
                "tvplatform://app/service?itemDisplayName=Summit%20Sports&offer_ids=sku-premium&id=ch-104");
        // Screens.next resolves the link to the activity declared for it in the manifest and
        // builds that activity.
        FeaturedServiceActivity page = (FeaturedServiceActivity) Screens.next(main);
        assertEquals("Summit Sports", ((TextView) page.findViewById(R.id.item_name)).getText().toString());
        // The first fragment of the page is the service fragment; its items list mixes header
        // strings with ContentData entries.
        FeaturedServiceFragment service = (FeaturedServiceFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(Screens.waitFor(page, () -> service.items.contains("Included Titles")));
        // The headers sit in the same list as the content, so the position of "Included Titles"
        // splits the airings from the films. For example, with that header at 4, the airings are
        // at 1 to 3 and the films run from 5 to the end. offers > 1 requires at least one airing.
        int offers = service.items.indexOf("Included Titles");
        // the network's airings first, then the films of the offer
        assertEquals("Featured", service.items.get(0));
        assertTrue(offers > 1);
        for (Object airing : service.items.subList(1, offers)) {
            assertEquals("ch-104", ((ContentData) airing).getChannelId());
        }
        List<String> films = new ArrayList<>();
        for (Object film : service.items.subList(offers + 1, service.items.size())) {
            films.add(((ContentData) film).getTitle());
        }
        assertEquals(Arrays.asList("The Glass Orchard", "Last Ferry", "Copper Road", "Quiet Signal"), films);
        assertTrue(Start.screenText(page).contains("Featured"));

        // The count is taken before the broadcast, so the wait passes only on a reload that
        // happens after it.
        int loads = StandInRequests.matching("offer_ids=sku-premium").size();
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("com.symerex.mobiconnect.DMA_UPDATE"));
        assertTrue(Screens.waitFor(page, () -> StandInRequests.matching("offer_ids=sku-premium").size() > loads));
    }
}
