/*
 * Checks that the first live channel tuned by number shows the quick channel change hint over the
 * player only once. The operator device turns channel number entry on, and the hint is found by
 * its fragment tag. Because the looper is paused, the hint's timed removal runs only when the main
 * looper's clock is advanced by its show time. A second channel tuned after that shows no hint.
 */
package com.ncc.tv.platform.tvguide;

import androidx.fragment.app.Fragment;

import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import app.tv.overlay.HelperOverlayFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick channel change hint over the TV player. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class QuickChannelHintTest {

    static {
        Start.startServer();
    }

    /**
     * The first live channel played shows the hint to change channels with UP and DOWN over the
     * player; it goes after a few seconds and does not come again.
     */
    @Test
    public void quickChannelChangeHintOnce() throws Exception {
        TvGuide.operatorDevice();
        TvGuide.bought("sku-basic");
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);
        TvGuide.enter(tv, "101");
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> hint(tv) != null));
        assertEquals("ch-101", TvGuide.playingChannel());
        assertTrue(Start.screenText(tv).toString(), Start.screenText(tv).contains(HelperOverlayFragment.TEXT));
        // Advancing the paused clock by SHOW_MS lets the hint's delayed dismissal run, and settle
        // then applies it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(HelperOverlayFragment.SHOW_MS));
        TvScreens.settle(tv);
        assertNull(hint(tv));

        TvScreens.backToMenu(tv);
        // Tuning from the menu again, to another channel, checks that the hint is not shown a
        // second time.
        TvGuide.enter(tv, "103");
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "ch-103".equals(TvGuide.playingChannel())));
        TvScreens.settle(tv);
        assertNull("shown once", hint(tv));
    }

    private static Fragment hint(TvMainActivity tv) {
        // The lookup runs in the player's child fragment manager and returns null while no
        // fragment with this tag is attached there.
        return tv.player.getChildFragmentManager().findFragmentByTag("HelperOverlayFragment");
    }
}
