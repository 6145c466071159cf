/*
 * Signs in on the phone layout, waits for the Featured tab to fill, then checks that its first
 * entry is the "On Now" header and that each tile after it, up to the next non-tile entry, has
 * started and not yet ended, with at least one such tile.
 */
package com.ncc.tv.platform.dvr;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.tablet.FeaturedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.recents.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home (Featured) sections of the phone app, each resolved from its section key to a content source. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class HomeSectionsTest {

    /** The Featured tab's sections resolve to their sources; "On Now" lists what airs now. */
    @Test
    public void homeSectionsShowTheirSourcesContent() throws Exception {
        BaseActivity main = (BaseActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        FeaturedFragment featured = (FeaturedFragment) main.tabsComponent.fragments.get(0);
        // Up to 200 idle rounds; if the list is still empty after them, rows.get(0) below fails
        // with an index error, not an assertion message.
        for (int i = 0; i < 200 && featured.items.isEmpty(); i++) {
            Start.idle(main);
        }
        // A copy, so the checks below see one fixed list even if the fragment updates its items
        // meanwhile.
        List<Object> rows = new ArrayList<>(featured.items);
        assertEquals("On Now", rows.get(0));
        // In seconds, because start times are compared against it in seconds.
        long now = System.currentTimeMillis() / 1000L;
        int tiles = 0;
        // Stops at the first entry that is not a tile, the next section's header; with ["On Now",
        // a, b, "Series", c] it checks a and b, and tiles ends at 2.
        for (int i = 1; i < rows.size() && rows.get(i) instanceof ContentData; i++, tiles++) {
            ContentData item = (ContentData) rows.get(i);
            assertTrue(item.toString(), item.getStartTime() <= now && !item.hasEnded());
        }
        assertTrue(rows.toString(), tiles > 0);
    }
}
