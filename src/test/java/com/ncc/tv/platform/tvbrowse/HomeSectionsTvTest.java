package com.ncc.tv.platform.tvbrowse;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.home.HomeFragment;
import app.ui.modules.ModuleContainerFragment;
import app.time.Clock;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The TV home page's sections as rows, kept up to date. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeSectionsTvTest {
    static {
        Start.startServer();
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
        System.clearProperty("standin.clock.offset");
    }

    /**
     * The Home tab opens the page of the configured sections, one row each ("On Now": what airs
     * now; the movies, as the client configuration enables them); five minutes later the page is
     * fetched again and a row whose module changed (the next programmes) takes the new items in place.
     */
    @Test
    public void homeRowsFollowTheirModules() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        TestScheduler timers = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> timers);
        tv.findViewById(R.id.tv_home_menu_tab).performClick();
        assertTrue(TvBrowse.waitFor(tv, 20_000L, () -> tv.navHost.currentFragment instanceof HomeFragment
                && ((HomeFragment) tv.navHost.currentFragment).modules.size() == 3));
        HomeFragment home = (HomeFragment) tv.navHost.currentFragment;
        assertEquals("On Now", home.modules.get(0).title);
        assertEquals("Series", home.modules.get(1).title);
        assertEquals("Movies", home.modules.get(2).title);
        List<ContentData> onNow = items(home, 0);
        assertFalse(onNow.isEmpty());
        for (ContentData program : onNow) {
            assertTrue(program.toString(), program.getStartTime() <= Clock.now() && !program.hasEnded());
        }

        // the device's and the server's clocks six hours on: no slot of the first channel is longer
        ShadowSystemClock.advanceBy(Duration.ofHours(6));
        System.setProperty("standin.clock.offset", String.valueOf(6 * 3600));
        timers.advanceTimeBy(5, TimeUnit.MINUTES);
        assertTrue(TvBrowse.waitFor(tv, 20_000L, () -> !ids(items(home, 0)).equals(ids(onNow))));
        assertEquals(3, home.rowsAdapter.size());
        for (ContentData program : items(home, 0)) {
            assertTrue(program.toString(), program.getStartTime() <= Clock.now() && !program.hasEnded());
        }
    }

    /**
     * The TV Shows and Movies tabs open the pages of their categories: their own title and the
     * sections the client configuration names for them.
     */
    @Test
    public void showsAndMoviesTabsOpenTheirCategoryPages() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        assertEquals(Arrays.asList("All Series", "Drama", "Kids"), page(tv, R.id.tv_shows_menu_tab, "TV Shows"));
        tv.navHost.goBack();
        TvBrowse.settle(tv, 1_000L);
        assertEquals(Arrays.asList("All Movies", "Drama", "Family"), page(tv, R.id.tv_movie_menu_tab, "Movies"));
    }

    /** The titles of the rows of the page the tab opens, once it shows its title and rows. */
    private static List<String> page(TvMainActivity tv, int tabId, String title) throws InterruptedException {
        tv.findViewById(tabId).performClick();
        assertTrue(TvBrowse.waitFor(tv, 20_000L, () -> tv.navHost.currentFragment instanceof ModuleContainerFragment
                && ((ModuleContainerFragment) tv.navHost.currentFragment).modules.size() == 3));
        ModuleContainerFragment page = (ModuleContainerFragment) tv.navHost.currentFragment;
        assertEquals(title, String.valueOf(page.modulesFragment.getTitle()));
        List<String> rows = new ArrayList<>();
        for (app.client.tv.main.core.content.modules.ContentListLoader module : page.modules) {
            rows.add(module.title);
        }
        return rows;
    }

    private static List<String> ids(List<ContentData> items) {
        List<String> ids = new ArrayList<>();
        for (ContentData item : items) {
            ids.add(item.id);
        }
        return ids;
    }

    private static List<ContentData> items(HomeFragment home, int row) {
        ObjectAdapter adapter = ((ListRow) home.rowsAdapter.get(row)).getAdapter();
        List<ContentData> items = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            // the row's own items, without the "See more" tile that ends it
            if (!"See More".equals(((ContentData) adapter.get(i)).name)) {
                items.add((ContentData) adapter.get(i));
            }
        }
        return items;
    }
}
