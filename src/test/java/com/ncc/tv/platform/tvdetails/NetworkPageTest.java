/*
 * Robolectric tests that open screens through deep-link intents sent to the running TV activity
 * and check where they lead. The first sends a network link, checks the resulting Home page's
 * network fields and three rows, then goes from a tile through its inline view and Details button
 * to the details screen and checks that the network carried over. The second sends the network
 * list link, checks the grid of four network items in order, then presses Back. Each test launches
 * its own activity and polls with TvScreens.waitFor before reading any state.
 */
package com.ncc.tv.platform.tvdetails;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.HomeFragment;
import app.mainmenu.MainMenuFragment;
import app.ondemand.MovieLoader;
import app.ui.modules.SectionDetailFragment;
import e.a.a.a.a.moviedetails.MovieDetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A network's module page; the list of the networks. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class NetworkPageTest {
    static {
        // A static initializer runs once, when the class loads, so the server is up before the
        // first test launches an activity.
        Start.startServer();
    }

    /**
     * The network link opens the network's module page (the network and its display name taken
     * from the link) with its rows; a series opened from it opens its details for that network.
     */
    @Test
    public void networkLinkOpensItsPageAndItsItemsKeepTheNetwork() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        // The VIEW intent goes to the already running activity through onNewIntent, as a link
        // opened while the app is up would. The %20 in the path decodes to a space, which is why
        // networkId is "lantern cinema".
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/network/lantern%20cinema"), tv, TvMainActivity.class));
        // Both conditions are polled together, because the fragment can be current before its
        // modules have loaded.
        assertTrue(TvScreens.waitFor(tv, 20_000L, () -> tv.navHost.currentFragment instanceof HomeFragment
                && ((HomeFragment) tv.navHost.currentFragment).modules.size() == 3));
        HomeFragment page = (HomeFragment) tv.navHost.currentFragment;
        assertEquals("lantern cinema", page.networkId);
        // The title differs from the id in its capitals, so it is not the raw path segment.
        assertEquals("Lantern Cinema", page.networkTitle);
        // One adapter row per module: rows and modules both count 3.
        assertEquals(3, page.rowsAdapter.size());

        TvScreens.settle(tv);
        // A tile is null until its row is laid out, so its appearance is awaited rather than
        // assumed.
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> TvDetails.tile(page.modulesFragment.getRowsSupportFragment(), 1, 0) != null));
        TvDetails.tile(page.modulesFragment.getRowsSupportFragment(), 1, 0).performClick();
        // The click opens an inline section under the row, and its Details button exists only once
        // that view shows.
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> page.sectionController.isInlineShowing()));
        TvDetails.button(page.sectionController.inlineView.getView(), "Details").performClick();
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> tv.navHost.currentFragment instanceof MovieDetailsFragment
                && tv.navHost.currentFragment.getView() != null));
        MovieDetailsFragment details = (MovieDetailsFragment) tv.navHost.currentFragment;
        // The details screen must keep the network of the page it was opened from.
        assertEquals("lantern cinema", details.network);
        // a series (no shared title): its details load by its id
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> details.rowsAdapter3.lookup(0) != null));
        // Row 1, item 0 is the tile clicked above, so the details must load that module item. For
        // example, if module 1's first item is titled X, the loader at lookup(0) must hold content
        // titled X.
        assertEquals(page.modules.get(1).items.get(0).getTitle(), ((MovieLoader) details.rowsAdapter3.lookup(0)).getContent().getTitle());
    }

    /**
     * The network list link opens the grid of the networks, as logos, under its title; Back leaves
     * it for the main menu.
     */
    @Test
    public void networkListShowsTheNetworks() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/networks_series"), tv, TvMainActivity.class));
        // contentItems is null until the list loads, so the null check comes before the size
        // check.
        assertTrue(TvScreens.waitFor(tv, 20_000L, () -> tv.navHost.currentFragment instanceof SectionDetailFragment
                && ((SectionDetailFragment) tv.navHost.currentFragment).contentItems != null
                && ((SectionDetailFragment) tv.navHost.currentFragment).contentItems.size() == 4));
        SectionDetailFragment list = (SectionDetailFragment) tv.navHost.currentFragment;
        assertEquals("Networks", list.getTitle());
        List<String> names = new ArrayList<>();
        for (ContentData network : list.contentItems) {
            assertEquals(ContentData.Type.NETWORK, network.type);
            names.add(network.getTitle());
        }
        // The order is asserted exactly, so a change in the list's ordering fails here.
        assertEquals(Arrays.asList("Harbour News 24", "Lantern Cinema", "Pebble Kids", "Summit Sports"), names);

        // Back is sent as a down then an up event, the pair a remote key produces.
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TvScreens.settle(tv);
        // The failure message prints whichever fragment is current.
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof MainMenuFragment);
        // Back must pop the list, not close the activity.
        assertFalse(tv.isFinishing());
    }
}
