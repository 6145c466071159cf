/*
 * Drives the live guide's side overlay with remote keys and clicks, starting from the live tab.
 * MENU shows the overlay and BACK hides it without leaving the guide. Its filter list opens a
 * filtered programme screen and records the choice in the EpgFilterSettings singleton. Its replay
 * button replaces the guide with a new guide instance showing catch-up, unlike the red key in
 * GuideKeysTest, which keeps the same instance. The guide helper returns only after the channel
 * list has its four channels.
 */
package com.ncc.tv.platform.tvguide;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.live.TransitionOverlayLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;


import app.guide.GuideFragment;
import app.tv.details.filter.FilteredLiveFragment;
import core.epg.EpgFilterSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The live guide's side overlay. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class GuideOverlayTest {

    static {
        Start.startServer();
    }

    /**
     * MENU in the guide slides in the side overlay (replay, local channels, filter); "Filter"
     * lists the filters and one picked opens its programmes; "Replay" opens the catch-up guide;
     * BACK closes the overlay.
     */
    @Test
    public void sideOverlayFiltersAndReplays() throws Exception {
        TvMainActivity tv = guide();
        GuideFragment guide = (GuideFragment) tv.navHost.currentFragment;
        TvGuide.key(tv, KeyEvent.KEYCODE_MENU);
        TransitionOverlayLayout overlay = guide.sideOverlay;
        // The overlay reference is kept from here on, so later checks read this same view.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(overlay.isReplayButtonActive());
        TvGuide.key(tv, KeyEvent.KEYCODE_BACK);
        // GONE, not just invisible, and the identity check that follows shows BACK closed only the
        // overlay.
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(guide == tv.navHost.currentFragment);

        TvGuide.key(tv, KeyEvent.KEYCODE_MENU);
        overlay.buttonFilter.performClick();
        TvScreens.settle(tv);
        assertTrue(overlay.isFiltersOverlayVisible());
        RecyclerView list = overlay.filterListView;
        // RecyclerView binds no view holders without a layout pass, so it is measured and laid out
        // at an exact 640 by 1080 here. Without this, findViewHolderForAdapterPosition below would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 640, 1080);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 is the third of the four filters, and its item view is itself the TextView.
        View sports = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Sports", ((TextView) sports).getText().toString());
        sports.performClick();
        TvScreens.settle(tv);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof FilteredLiveFragment);
        assertEquals("Sports", EpgFilterSettings.getInstance().selectedCategory.display_name);

        // Back from the filtered screen returns to a guide that is checked for a closed overlay.
        TvScreens.backToMenu(tv);
        GuideFragment again = (GuideFragment) tv.navHost.currentFragment;
        assertFalse("a guide shown again starts without its overlay", again.isSideOverlayShown());
        TvGuide.key(tv, KeyEvent.KEYCODE_MENU);
        again.sideOverlay.buttonReplay.performClick();
        TvScreens.settle(tv);
        // Replay shows another fragment, so the catch-up state is asserted on that new instance.
        assertNotSame(again, tv.navHost.currentFragment);
        GuideFragment catchup = (GuideFragment) tv.navHost.currentFragment;
        assertTrue(catchup.isAttached(catchup.catchupFragment));
    }

    private static TvMainActivity guide() throws InterruptedException {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);
        TvScreens.selectTab(tv, R.id.tv_live_menu_tab);
        GuideFragment guide = (GuideFragment) tv.navHost.currentFragment;
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> guide.epgFragment.channelList.channels.size() == 4));
        TvScreens.settle(tv);
        return tv;
    }
}
