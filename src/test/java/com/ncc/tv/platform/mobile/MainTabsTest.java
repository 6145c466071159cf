/*
 * Walks through the signed-in main screen. It checks five tabs with Featured first and its rails
 * loaded, then page changes by swipe and by tab selection, with the current fragment tag following
 * each change, and the Movies and Shows tabs loading their titles. It then imitates a background
 * stay of more than five minutes by moving lastPauseTime back and driving the lifecycle, and
 * expects new guide requests. Last, the first back press must leave the activity open and the
 * second must finish it.
 */
package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.ui.CustomSwipeViewPager;
import com.symerex.client.connect.mobile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tabbed main screen after sign-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class MainTabsTest {

    @Test
    public void tabsSwipeBackTwiceAndReloadAfterLongBackground() throws Exception {
        StandInRequests.record();
        MainActivity main = (MainActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        CustomSwipeViewPager pager = main.findViewById(R.id.landing_pager);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Featured", tabs.getTabAt(0).getText().toString());
        assertEquals("com.symerex.client.connect.mobile.tablet.FeaturedFragment", main.getCurrentFragmentTag());
        // the Featured rails are answered from the stand-in's data
        for (String source : new String[]{"source=live", "source=recently_watched", "source=recommendation"}) {
            List<String> rails = StandInRequests.matching("/guide/v5/search?" + source);
            assertFalse(source, rails.isEmpty());
            // The first recorded request of each rail must end with "-> 200".
            assertTrue(rails.get(0), rails.get(0).endsWith("-> 200"));
        }

        // setCurrentItem on the pager stands in for a swipe. Selecting tab 3 next checks that the
        // pager also follows the tabs.
        pager.setCurrentItem(1);          // swipe
        Start.idle(main);
        assertEquals("com.symerex.client.connect.mobile.epg.LiveContainerFragment", main.getCurrentFragmentTag());
        tabs.getTabAt(3).select();        // tab
        Start.idle(main);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("com.symerex.client.connect.mobile.movies.MoviesFragment", main.getCurrentFragmentTag());
        tabs.getTabAt(2).select();
        Start.idle(main);
        assertEquals("com.symerex.client.connect.mobile.shows.ShowsFragment", main.getCurrentFragmentTag());
        // the Movies and Shows tabs load their titles (films, series) from the guide's search
        for (String tab : new String[]{"category=movies&type=vod", "type=series"}) {
            List<String> titles = StandInRequests.matching("source=full_search_query&" + tab);
            assertFalse(tab, titles.isEmpty());
            assertTrue(titles.get(0), titles.get(0).endsWith("-> 200"));
        }

        // back in the foreground after more than five minutes: the tabs reload
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause and stop go through Instrumentation, so the activity gets the same lifecycle calls
        // as when it really goes to the background.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        // Moving lastPauseTime back by 360,000 ms makes the pause look six minutes old, past five
        // minutes, without waiting.
        main.lastPauseTime -= 6 * 60 * 1000L;
        // Counting the /guide/v5/ requests now means the check below passes only on requests sent
        // after the resume.
        int before = StandInRequests.matching("/guide/v5/").size();
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        // Idling ten times in a row also runs tasks posted by tasks that ran in an earlier idle.
        for (int i = 0; i < 10; i++) {
            Start.idle(main);
        }
        assertTrue(StandInRequests.matching("/guide/v5/").size() > before);

        main.onBackPressed();
        // The first back press must not finish the activity; the second one does.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
