/*
 * Tests the Live tab's guide on a signed-in phone screen. Each test starts from liveTab, which
 * starts recording requests, signs in, selects main tab 1 and settles it. The first test checks
 * channel names and programme requests, then switches between the two line-up tabs, checking the
 * EpgDmaManager mode, the DMA_UPDATE local broadcasts and a new programme load. The second opens
 * the filter dialog, picks its third of four entries and expects a filter screen that shows only
 * Sports, then opens the same screen again from its deep link.
 */
package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.mobile.MainActivity;
import com.symerex.client.connect.mobile.epg.filter.EPGFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.navigation.ActivityNavigator;
import core.epg.EpgFilterSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The live guide, its line-ups, and filtering it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class LiveGuideTest {

    /**
     * Recording starts before sign-in, so the request checks in both tests also see the guide's
     * first loads.
     */
    private static MainActivity liveTab() throws Exception {
        StandInRequests.record();
        MainActivity main = (MainActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        Screens.settle(main);
        return main;
    }

    @Test
    public void guideShowsChannelsAndProgramsAndSwitchesLineUp() throws Exception {
        MainActivity main = liveTab();
        List<String> text = Start.screenText(main);
        assertTrue(text.toString(), text.contains("Harbour News 24"));
        assertTrue(text.toString(), text.contains("Summit Sports"));
        assertFalse(StandInRequests.matching("/guide/v5/programs?channel_ids=").isEmpty());

        List<String> broadcasts = new ArrayList<>();
        // The receiver is registered before the first line-up switch, so each DMA_UPDATE is
        // counted: one per switch gives 1, then 2.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.symerex.mobiconnect.DMA_UPDATE"));
        EpgDmaManager dma = AppManager.dependencies.getEpgDmaManager();
        TabLayout lineUps = main.findViewById(R.id.guide_tab_layout);
        // Counting the programme requests before the switch lets the check below require a new
        // load caused by the switch, not merely any load.
        int loads = StandInRequests.matching("/guide/v5/programs?channel_ids=").size();
        lineUps.getTabAt(1).select();
        Screens.settle(main);
        // Selecting line-up tab 1 must set LocalLineUp, and selecting tab 0 afterwards must set
        // HomeLineUp.
        assertEquals(EpgDmaManager.EpgDmaMode.LocalLineUp, dma.getMode());
        assertEquals(1, broadcasts.size());
        assertTrue(StandInRequests.matching("/guide/v5/programs?channel_ids=").size() > loads);
        lineUps.getTabAt(0).select();
        Screens.settle(main);
        assertEquals(EpgDmaManager.EpgDmaMode.HomeLineUp, dma.getMode());
        assertEquals(2, broadcasts.size());
    }

    @Test
    public void filterListOpensTheFilterScreenOfTheChosenCategory() throws Exception {
        MainActivity main = liveTab();
        main.findViewById(R.id.button_filter).performClick();
        Start.idle(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView filters = dialog.findViewById(R.id.filter_list);
        // measure and layout in a 400 by 800 box let the dialog's RecyclerView create its view
        // holders, so findViewHolderForAdapterPosition below finds the entry.
        filters.measure(0, 0);
        filters.layout(0, 0, 400, 800);
        assertEquals(4, filters.getAdapter().getItemCount());
        // "Sports"
        filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter).performClick();
        // Screens.next returns the activity that the click on the filter entry started.
        Activity screen = Screens.next(main);
        assertTrue(screen instanceof EPGFilterActivity);
        List<String> text = Start.screenText(screen);
        assertTrue(text.toString(), text.contains("Sports"));
        // the screen asks for the Sports category only: nothing of the other channels shows
        List<String> others = Arrays.asList("Night Desk", "Harbour Morning", "Midday Report", "Evening News", "World Tonight",
                "Lullaby Loop", "Puzzle Park", "Bedtime Stories", "Cinema Shorts", "The Glass Orchard", "Copper Road");
        // No title from the other categories may appear, which shows that the screen loaded Sports
        // only.
        assertFalse(text.toString(), text.stream().anyMatch(others::contains));
        // The first recorded request carrying category=Sports must have been answered with 200.
        assertTrue(StandInRequests.matching("category=Sports").get(0).endsWith("-> 200"));
        // The choice is also checked in the EpgFilterSettings singleton, not only in the screen's
        // text.
        assertEquals("Sports", EpgFilterSettings.getInstance().getSelectedFilter().display_name);

        // the same screen from its link
        ActivityNavigator.navigate(screen, "tvplatform://app/epgfilter");
        // Navigating to the link from the filter screen itself must still open an
        // EPGFilterActivity.
        Activity linked = Screens.next(screen);
        assertTrue(linked instanceof EPGFilterActivity);
    }
}
