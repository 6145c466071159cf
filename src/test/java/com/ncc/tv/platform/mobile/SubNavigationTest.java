/*
 * Builds two sub-navigation child fragments from section models and swaps each into the main
 * screen. The live-programmes section must fill its grid and hide the empty title. A section id
 * the server does not know must show the empty title. The first case also checks that the request
 * for what airs now answered 200.
 */
package com.ncc.tv.platform.mobile;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.client.base.shared.core.ondemand.subnav.SubNavigationModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A sub-navigation page: the grid of its section's content, or its empty title. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SubNavigationTest {

    @Test
    public void gridOfTheSectionOrItsEmptyTitle() throws Exception {
        StandInRequests.record();
        FragmentActivity main = (FragmentActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        // The arguments are the title, the layout, the section id and a key; the two fragments
        // differ only in title, section id and key.
        SubNavigationChildFragment onNow = new SubNavigationChildFragment(
                SubNavigationModel.forSection("On Now", "poster_grid", "live_programs", "app:live_programs"));
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, onNow).commitNow();
        // Settling lets the section's request answer and the grid fill before its items are
        // counted.
        Screens.settle(main);
        RecyclerView grid = onNow.requireView().findViewById(R.id.details_recycler_view);
        // one tile a channel: every channel airs something now
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, onNow.requireView().findViewById(R.id.details_child_empty_title).getVisibility());
        // get(0) requires that such a request was made; the first one recorded must have answered
        // 200.
        assertTrue(StandInRequests.matching("source=live&airing=now").get(0).endsWith("-> 200"));

        SubNavigationChildFragment nothing = new SubNavigationChildFragment(
                SubNavigationModel.forSection("Sports", "poster_grid", "no_such_section", "app:no_such_section"));
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, nothing).commitNow();
        Screens.settle(main);
        // An unknown section shows the empty title in place of content.
        assertEquals(View.VISIBLE, nothing.requireView().findViewById(R.id.details_child_empty_title).getVisibility());
    }
}
