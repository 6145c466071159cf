/*
 * Opens the EPG filter screen through its deep link from a signed-in main screen. With no category
 * chosen, it checks that the list shows programmes instead of the empty-state view, that "On now"
 * heads the screen, and that the listed programmes cover exactly four channels.
 */
package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.epg.filter.EPGFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Set;
import java.util.TreeSet;

import app.navigation.ActivityNavigator;
import ui.list.ContentAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The filter screen from its deep link, with no category chosen: what is on now on every channel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class GuideFilterLinkTest {

    @Test
    public void filterScreenFromItsLinkListsWhatIsOnNow() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        ActivityNavigator.navigate(main, "tvplatform://app/epgfilter");
        EPGFilterActivity screen = (EPGFilterActivity) Screens.next(main);
        View root = screen.filterListFragment.requireView();
        RecyclerView list = root.findViewById(R.id.epg_filter_recycler_view);
        // Screens.waitFor returns whether the condition held in time, so a list that never fills
        // fails here rather than in the checks below.
        assertTrue(Screens.waitFor(screen, () -> list.getAdapter().getItemCount() > 1));
        // the programmes show, not the "no programmes" message
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.epg_filter_no_data).getVisibility());
        assertEquals("On now", Start.screenText(screen).get(0));
        // A TreeSet drops repeated channel ids and sorts them, so toString gives "[ch-101, ch-102,
        // ch-103, ch-104]" whatever order the adapter lists its items in. Items that are not
        // ContentData are skipped.
        Set<String> channels = new TreeSet<>();
        for (Object item : ((ContentAdapter) list.getAdapter()).getItems()) {
            if (item instanceof ContentData) {
                channels.add(((ContentData) item).getChannelId());
            }
        }
        assertEquals("[ch-101, ch-102, ch-103, ch-104]", channels.toString());
    }
}
