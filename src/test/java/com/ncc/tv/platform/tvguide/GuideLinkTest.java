/*
 * Checks the guide's deep link when it reaches an already running TV activity as a new intent. The
 * bare "guide" link shows the guide, and a link with a filter category shows the filtered
 * programmes, sets the shared filter selection and leaves the guide beneath it for Back. The link
 * helper builds each intent and delivers it.
 */
package com.ncc.tv.platform.tvguide;

import android.content.Intent;
import android.net.Uri;

import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.guide.GuideFragment;
import app.tv.details.filter.FilteredLiveFragment;
import core.epg.EpgFilterSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guide's deep link, with and without a filter category. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class GuideLinkTest {

    static {
        // Called once when the class loads, before any test in it runs.
        Start.startServer();
    }

    /** "guide" opens the guide; "guide/filter/kids" opens the guide with the Kids programmes over it, Back returns to it. */
    @Test
    public void guideLinkWithAndWithoutAFilter() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        link(tv, "guide");
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof GuideFragment);

        // The category is the last path segment, so "kids" here is expected to select the category
        // displayed as "Kids".
        link(tv, "guide/filter/kids");
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof FilteredLiveFragment);
        // The selection is read from the EpgFilterSettings singleton, not from the fragment.
        assertEquals("Kids", EpgFilterSettings.getInstance().selectedCategory.display_name);
        FilteredLiveFragment live = (FilteredLiveFragment) tv.navHost.currentFragment;
        // The null check comes first, so polling before the adapter exists stops there and does
        // not throw; more than one row is required before Back.
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> live.rowsAdapter2 != null && live.rowsAdapter2.size() > 1));
        TvScreens.backToMenu(tv);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof GuideFragment);
    }

    private static void link(TvMainActivity tv, String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/" + link), tv, TvMainActivity.class);
        // Goes to the activity's onNewIntent, not to a fresh launch, so the existing nav host
        // handles the link.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv, intent);
        TvScreens.settle(tv);
    }
}
