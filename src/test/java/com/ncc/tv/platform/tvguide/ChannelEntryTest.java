package com.ncc.tv.platform.tvguide;

import android.app.Dialog;
import android.view.KeyEvent;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tuning by typing a channel number on the remote. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ChannelEntryTest {

    static {
        Start.startServer();
    }

    /**
     * On the main menu the typed number tunes its channel on ENTER, or by itself after a pause; a
     * channel outside the purchases gets the purchase alert and an unknown number a toast.
     */
    @Test
    public void typedNumberTunesItsChannel() throws Exception {
        TvGuide.operatorDevice();
        TvGuide.bought("sku-basic");
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);

        TvGuide.enter(tv, "103");
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "ch-103".equals(TvGuide.playingChannel())));

        // no ENTER: the number is tuned once no digit follows for a while
        TvScreens.backToMenu(tv);
        TvGuide.key(tv, KeyEvent.KEYCODE_1);
        TvGuide.key(tv, KeyEvent.KEYCODE_0);
        TvGuide.key(tv, KeyEvent.KEYCODE_1);
        assertEquals("ch-103", TvGuide.playingChannel());
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "ch-101".equals(TvGuide.playingChannel())));

        TvScreens.backToMenu(tv);
        assertNull(ShadowDialog.getLatestDialog());
        TvGuide.enter(tv, "102");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
        assertEquals("ch-101", TvGuide.playingChannel());
        alert.dismiss();

        TvGuide.enter(tv, "109");
        assertEquals(tv.getString(R.string.channel_does_not_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("ch-101", TvGuide.playingChannel());
    }
}
