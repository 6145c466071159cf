package com.ncc.tv.platform.tvguide;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import app.guide.GuideFragment;
import app.mainmenu.MainMenuFragment;
import app.tv.menu.SearchFragment;
import player.session.MediaSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The remote's hot keys, and channel numbers inside the guide and the catch-up grid. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class GuideKeysTest {

    static {
        Start.startServer();
    }

    /**
     * GUIDE opens the guide, where a typed number moves the selection to its channel; the red
     * key switches the guide to catch-up, where a number without catch-up gets a toast and one
     * with catch-up plays; GUIDE switches back; SEARCH and the blue key (home) open their screens;
     * TV keeps the channel playing at its live point.
     */
    @Test
    public void hotKeysAndNumbersInTheGuide() throws Exception {
        TvGuide.operatorDevice();
        TvGuide.bought("sku-basic", "sku-sports");
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);

        TvGuide.key(tv, KeyEvent.KEYCODE_GUIDE);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof GuideFragment);
        GuideFragment guide = (GuideFragment) tv.navHost.currentFragment;
        assertTrue(guide.isAttached(guide.epgFragment));
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> guide.epgFragment.channelList.channels.size() == 4));
        TvGuide.enter(tv, "103");
        assertEquals(2, ((EpgContentView) guide.epgFragment.grid).getSelectedPosition());
        assertNull("the guide moves, nothing is tuned", TvGuide.playingChannel());

        TvGuide.key(tv, KeyEvent.KEYCODE_PROG_RED);
        assertSame(guide, tv.navHost.currentFragment);
        assertTrue(guide.isAttached(guide.catchupFragment));
        assertEquals("Live/Catchup", guide.getScreenName());
        TvGuide.enter(tv, "104");
        assertEquals(tv.getString(R.string.channel_not_having_catchUp_right), ShadowToast.getTextOfLatestToast());
        TvGuide.enter(tv, "101");
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "ch-101".equals(TvGuide.playingChannel())));

        TvScreens.backToMenu(tv);
        assertSame(guide, tv.navHost.currentFragment);
        TvGuide.key(tv, KeyEvent.KEYCODE_GUIDE);
        assertTrue(guide.isAttached(guide.epgFragment));

        TvGuide.key(tv, KeyEvent.KEYCODE_SEARCH);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof SearchFragment);
        TvGuide.key(tv, KeyEvent.KEYCODE_PROG_BLUE);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof MainMenuFragment);

        // TV: back to the live point of the channel that plays
        MediaControllerCompat controller = MediaSessionHolder.getInstance().mediaController;
        TvGuide.key(tv, KeyEvent.KEYCODE_TV);
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING));
        assertEquals("ch-101", TvGuide.playingChannel());
    }

    /** In lite mode (a profile with the "lite" ux-mode) GUIDE closes the guide that it opened. */
    @Test
    public void guideKeyClosesTheGuideInLiteMode() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("eva@example.com", "still-water");
        TvScreens.backToMenu(tv);
        TvGuide.key(tv, KeyEvent.KEYCODE_GUIDE);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof GuideFragment);
        TvGuide.key(tv, KeyEvent.KEYCODE_GUIDE);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof MainMenuFragment);
    }
}
