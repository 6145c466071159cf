package com.ncc.tv.platform.tvdetails;

import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.HomeFragment;
import app.ui.modules.SectionDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "view all" grid of a Home row, its endless paging and its filters. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ViewAllGridTest {
    static {
        Start.startServer();
    }

    /**
     * "See more" at the end of the Series row opens its full list (the recommendations: the
     * stand-in's three series and five films) as a grid of four columns under the filter row; the
     * grid loads a page at a time and the next page as the focus comes near the end. "Drama" keeps
     * the drama titles, "TV-14" then those of both.
     */
    @Test
    public void seeMoreOpensThePagedGridAndItsFiltersNarrowIt() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        HomeFragment home = TvDetails.home(tv);
        // the Series row shows as many series as the client configuration lets a row show, then "See more"
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> TvDetails.tile(home.modulesFragment.getRowsSupportFragment(), 1, 2) != null));
        View seeMore = TvDetails.tile(home.modulesFragment.getRowsSupportFragment(), 1, 2);
        assertEquals(tv.getString(R.string.module_see_more_title), ((DraweeCardView) seeMore).titleTextView.getText().toString());
        seeMore.performClick();
        assertTrue(tv.navHost.currentFragment instanceof SectionDetailFragment);
        SectionDetailFragment grid = (SectionDetailFragment) tv.navHost.currentFragment;
        // pages of one row, so that the stand-in's eight titles take two pages
        grid.pageSize = 4;

        // the first page: one row of four under the filter row; the focus on it loads the next
        assertTrue(TvScreens.waitFor(tv, 20_000L, () -> grid.contentItems != null && grid.contentItems.size() == 4
                && grid.rowsAdapter.size() == 2 && grid.getView() != null));
        assertEquals("Series", grid.getTitle());
        assertEquals(Arrays.asList("All ratings", "All genres", "TV-14", "PG-13", "Drama", "Kids"), titles(grid, 0));
        assertEquals(4, titles(grid, 1).size());
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> TvDetails.tile(grid.browseAllFragment.getRowsSupportFragment(), 1, 0) != null));
        TvDetails.tile(grid.browseAllFragment.getRowsSupportFragment(), 1, 0).requestFocus();
        assertTrue(grid.contentItems.size() + " items in " + grid.rowsAdapter.size() + " rows",
                TvScreens.waitFor(tv, 10_000L, () -> grid.contentItems.size() == 8 && grid.rowsAdapter.size() == 3));
        assertEquals(4, titles(grid, 2).size());

        TvDetails.button(grid.getView(), "Drama").performClick();
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> grid.rowsAdapter.size() == 2 && titles(grid, 1).size() == 3));
        assertEquals(Arrays.asList("Tidewater", "Night Shift", "The Glass Orchard"), titles(grid, 1));

        TvDetails.button(grid.getView(), "TV-14").performClick();
        boolean narrowed = TvScreens.waitFor(tv, 10_000L, () -> grid.rowsAdapter.size() == 2 && titles(grid, 1).size() == 2);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < grid.rowsAdapter.size(); i++) {
            rows.add(titles(grid, i));
        }
        assertTrue(rows.toString(), narrowed);
        assertEquals(Arrays.asList("Tidewater", "Night Shift"), titles(grid, 1));
        assertEquals("rating=TV-14|genre=Drama", grid.filterManager.getFilters());
    }

    /** The titles of the row's items (filters or content). */
    private static List<String> titles(SectionDetailFragment grid, int row) {
        ObjectAdapter items = ((ListRow) grid.rowsAdapter.get(row)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            titles.add(item instanceof ContentData ? ((ContentData) item).getTitle() : ((app.core.filters.FilterItem) item).title);
        }
        return titles;
    }
}
