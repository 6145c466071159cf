package com.ncc.tv.platform.tvguide;

import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.guide.GuideFragment;
import app.time.Clock;
import app.tv.catchup.FilterTitlePresenter;
import app.tv.details.filter.FilterFragment;
import app.tv.details.filter.FilteredLiveFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The guide's filter panel and the live programmes of one filter category. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class GuideFilterTest {

    static {
        Start.startServer();
    }

    /**
     * The Guide tab opens the guide with its filter panel: the lineup button switches the lineup
     * and reloads the guide; the filter button lists the filters; "Sports" applied opens what airs
     * on the sports channels under the category's title row; back in the guide, a channel's row
     * plays it.
     */
    @Test
    public void filterPanelOpensTheCategoryProgrammes() throws Exception {
        TvGuide.bought("sku-basic");
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);
        TvScreens.selectTab(tv, R.id.tv_live_menu_tab);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof GuideFragment);
        GuideFragment guide = (GuideFragment) tv.navHost.currentFragment;
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> !guide.epgFragment.channelList.channels.isEmpty()));
        FilterFragment panel = guide.filterFragment;

        EpgDmaManager.EpgDmaMode before = panel.epgDmaManager.getMode();
        String label = panel.lineupButton.getText().toString();
        panel.lineupButton.performClick();
        assertFalse(before == panel.epgDmaManager.getMode());
        assertFalse(label.equals(panel.lineupButton.getText().toString()));

        panel.filterButton.performClick();
        assertEquals(View.VISIBLE, panel.filterList.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < panel.filterList.getChildCount(); i++) {
            names.add(((TextView) panel.filterList.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("All channels", "News", "Sports", "Kids"), names);
        // Sports: every slot of the sports channel (ch-104) is a sports programme, so one is on the air
        // at any hour (the news channel airs a drama series at 13:00 and 19:00 UTC)
        panel.filterList.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, panel.applyButton.getVisibility());
        panel.applyButton.performClick();
        TvScreens.settle(tv);

        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof FilteredLiveFragment);
        FilteredLiveFragment live = (FilteredLiveFragment) tv.navHost.currentFragment;
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> live.rowsAdapter2 != null && live.rowsAdapter2.size() > 1));
        assertTrue(live.rowsAdapter2.get(0) instanceof FilterTitlePresenter.FilterTitleItem);
        assertEquals("Sports", ((FilterTitlePresenter.FilterTitleItem) live.rowsAdapter2.get(0)).item.info.display_name);
        assertEquals(View.GONE, live.noResultsView.getVisibility());
        assertTrue("the rows are on screen", live.getView().findViewById(R.id.vod_details_fragment_container).isShown());
        // what airs now on the sports channel, then the next windows
        ObjectAdapter now = ((ListRow) live.rowsAdapter2.get(1)).getAdapter();
        assertTrue(now.size() > 0);
        boolean onAir = false;
        for (int i = 0; i < now.size(); i++) {
            ContentData program = (ContentData) now.get(i);
            assertEquals(program.title, "ch-104", program.getChannelId());
            assertFalse(program.title, program.hasEnded());
            onAir |= program.getStartTime() <= Clock.now();
        }
        assertTrue(onAir);

        // back in the guide, a click on a channel's row plays it
        TvScreens.backToMenu(tv);
        assertTrue(tv.navHost.currentFragment instanceof GuideFragment);
        GuideFragment shown = (GuideFragment) tv.navHost.currentFragment;
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> shown.epgFragment.channelList.channels.size() == 4));
        TvScreens.settle(tv);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View row = ((EpgContentView) shown.epgFragment.grid).list.findViewHolderForAdapterPosition(0).itemView;
        row.requestFocus();
        row.performClick();
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "ch-101".equals(TvGuide.playingChannel())));
    }
}
