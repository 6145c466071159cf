/*
 * Starts the TV app and feeds it D-pad keys through dispatchKeyEvent, then reads the overlay kept
 * by the activity's overlayKeys. Without the override a full SEQUENCE shows a ReleaseOverlay,
 * registered as its companion instance, and a second SEQUENCE removes it; with the debug_tools
 * preference set, a full SEQUENCE shows a DebugOverlay instead.
 */
package com.ncc.tv.platform.services;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.auth.data.Overrides;
import com.symerex.client.connect.core.trickery.DebugOverlay;
import com.symerex.client.connect.core.trickery.ReleaseOverlay;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The remote's key sequence ↑↑↓↓→← shows and hides the app's overlay on the TV: the release
 * overlay, or with the debug tools override the debug overlay with memory and threads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class OverlayTest {

    private static final int[] SEQUENCE = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT};

    /**
     * Each key goes in as a down then an up event; the idle comes once after the whole batch, so
     * posted overlay work runs only after all keys are handled.
     */
    private static void press(TvMainActivity tv, int... keys) throws InterruptedException {
        for (int key : keys) {
            tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        Start.idle(tv);
    }

    @Test
    public void theKeySequenceTogglesTheOverlay() throws Exception {
        TvMainActivity tv = TvStart.launch(3_000L);

        // A stray extra up before the sequence must not stop the match, since the overlay is still
        // expected after it.
        press(tv, KeyEvent.KEYCODE_DPAD_UP);
        press(tv, SEQUENCE);
        View overlay = tv.overlayKeys.getOverlay();
        assertTrue(overlay instanceof ReleaseOverlay);
        assertSame(overlay, ReleaseOverlay.Companion.getInstance());
        assertTrue(overlay.isAttachedToWindow());
        press(tv, SEQUENCE);
        assertNull(tv.overlayKeys.getOverlay());
        assertFalse(overlay.isAttachedToWindow());
        assertNull(ReleaseOverlay.Companion.getInstance());

        tv.getSharedPreferences(Overrides.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("debug_tools", true).commit();
        // Half a sequence shows nothing, and the full SEQUENCE pressed right after still opens the
        // overlay.
        press(tv, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        assertNull("an unfinished sequence", tv.overlayKeys.getOverlay());
        press(tv, SEQUENCE);
        assertTrue(tv.overlayKeys.getOverlay() instanceof DebugOverlay);
        List<String> texts = Start.screenText(tv);
        // Matched by pattern because the memory and thread figures change from run to run.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Memory: \\d+ / \\d+ MB")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Threads: \\d+")));
    }
}
