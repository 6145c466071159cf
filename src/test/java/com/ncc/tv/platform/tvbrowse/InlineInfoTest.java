package com.ncc.tv.platform.tvbrowse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeFragment;
import e.a.a.a.a.moviedetails.MovieDetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The inline info panel under a tile of a module page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class InlineInfoTest {
    static {
        Start.startServer();
    }

    /**
     * The focused first tile of the home page shows whole, with its image placeholder; clicking it
     * opens its inline panel (title, play / details / more); "Details" opens the item's details screen.
     */
    @Test
    public void tilePanelOpensDetails() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        tv.findViewById(R.id.tv_home_menu_tab).performClick();
        assertTrue(TvBrowse.waitFor(tv, 20_000L, () -> tv.navHost.currentFragment instanceof HomeFragment
                && ((HomeFragment) tv.navHost.currentFragment).modules.size() == 3));
        HomeFragment home = (HomeFragment) tv.navHost.currentFragment;
        ContentData first = home.modules.get(0).items.get(0);
        TvBrowse.settle(tv, 500L);
        View tile = TvBrowse.tile(home.modulesFragment.getRowsSupportFragment(), 0, 0);
        assertNotNull(tile);
        // the focused first card grows whole on screen, its image place showing the placeholder
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        tile.requestFocus();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        int[] at = new int[2];
        tile.getLocationOnScreen(at);
        assertTrue("left edge at " + at[0], at[0] >= 0);
        assertTrue(((DraweeCardView) tile).getMainImageView().getHierarchy().hasPlaceholderImage());
        tile.performClick();
        assertTrue(TvBrowse.waitFor(tv, 10_000L, () -> home.sectionController.isInlineShowing()));

        View panel = home.sectionController.inlineView.getView();
        // loaded, a programme of a series takes the series' name as its title (Tidewater's episodes
        // air on the news channel from 13:00 and from 19:00 UTC)
        ContentData shown = home.sectionController.currentModel.getContent();
        String title = first.seriesId == null || first.seriesId.isEmpty() ? first.getTitle() : shown.programData.series_name;
        assertEquals(title, ((TextView) panel.findViewById(R.id.inline_info_title)).getText().toString());
        List<Button> actions = new ArrayList<>();
        buttons(panel, actions);
        List<String> labels = new ArrayList<>();
        for (Button action : actions) {
            labels.add(action.getText().toString());
        }
        assertEquals(labels.toString(), 3, labels.size());
        actions.get(1).performClick();
        assertTrue(TvBrowse.waitFor(tv, 10_000L, () -> tv.navHost.currentFragment instanceof MovieDetailsFragment));
        assertEquals(first.id, tv.navHost.currentFragment.getArguments().getString("refid"));
    }

    private static void buttons(View view, List<Button> out) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            out.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
