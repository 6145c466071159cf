package com.ncc.tv.platform.tvplayback;

import android.view.KeyEvent;

import com.ncc.tv.platform.playback.MediaSessionRouter;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.playback.PlaybackFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import player.session.MediaSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On TV: auto-tune, channel up/down and the player's channel list, from the TV start
 * against the stand-in server.
 * The device holds the basic and premium packages: ch-101 to ch-103 play, ch-104 (sports) does not.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class TvChannelsTest {

    static {
        Start.startServer();
    }

    /** The packages bought on the device (the store's purchases, as the app keeps them). */
    static void buyPackages(String... skus) {
        Start.buy(skus);
    }

    /** The channel the TV player plays, null when none. */
    static String playing() {
        MediaSessionHolder holder = MediaSessionHolder.getInstance();
        ContentData content = holder.getCurrentRequest() != null ? holder.getCurrentRequest().getContentData() : null;
        return content != null && content.isLive() ? content.getChannelId() : null;
    }

    /** Presses the remote's key, lets the channel change's pause pass, and waits for the channel. */
    static void press(TvMainActivity tv, int keyCode, String expected) throws InterruptedException {
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        await(tv, expected);
    }

    /** Waits for the channel to play, letting the app's timed steps (the tune after the presses) run. */
    static void await(TvMainActivity tv, String channel) throws InterruptedException {
        TvScreens.waitFor(tv, 15_000L, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return channel.equals(playing());
        });
        assertEquals(channel, playing());
    }

    /** Each test is a new app process. */
    @Before
    public void newProcess() {
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    @Test
    public void autoTuneAndChannelUpDown() throws Exception {
        buyPackages("sku-basic", "sku-premium");
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");

        // the TV key with nothing playing tunes: no channel watched yet, so the first playable one
        press(tv, KeyEvent.KEYCODE_TV, "ch-101");
        press(tv, KeyEvent.KEYCODE_CHANNEL_UP, "ch-102");
        press(tv, KeyEvent.KEYCODE_CHANNEL_UP, "ch-103");
        // ch-104 is not in the packages: skipped, round to the first
        press(tv, KeyEvent.KEYCODE_CHANNEL_UP, "ch-101");
        press(tv, KeyEvent.KEYCODE_CHANNEL_DOWN, "ch-103");

        // two quick presses: the channel reached is tuned once they stop
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        TvScreens.settle(tv);
        press(tv, KeyEvent.KEYCODE_CHANNEL_DOWN, "ch-101");

        // the app is left (Home, which ends playback) and started again: the TV key tunes the channel watched last
        press(tv, KeyEvent.KEYCODE_CHANNEL_UP, "ch-102");
        TvScreens.home(tv);
        TvMainActivity again = TvStart.launch(60_000L);
        press(again, KeyEvent.KEYCODE_TV, "ch-102");
    }

    /** The channel list refuses a channel outside the packages, as CH+/CH− skip it: the channel playing goes on. */
    @Test
    public void theChannelListRefusesAChannelNotBought() throws Exception {
        buyPackages("sku-basic", "sku-sports");
        TvMainActivity tv = TvScreens.signedIn("ben@example.com", "summit-peak");
        link(tv, "play?ref_type=channel&ref_id=ch-101");
        await(tv, "ch-101");
        PlaybackFragment player = (PlaybackFragment) tv.navHost.currentFragment;
        press(tv, KeyEvent.KEYCODE_DPAD_CENTER, "ch-101");
        // Lantern Cinema (premium) shows dimmed; picking it tells the user and tunes nothing
        View lantern = player.channelRows().get(1);
        assertEquals(0.5f, lantern.getAlpha(), 0f);
        lantern.performClick();
        TvScreens.settle(tv);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TvScreens.settle(tv);
        assertEquals("This content is not available.", ShadowToast.getTextOfLatestToast());
        assertEquals("ch-101", playing());
    }

    /**
     * A programme of a channel outside the packages (Lantern Cinema's, on now) is refused as the channel list refuses
     * the channel: its play link tells the user and plays nothing.
     */
    @Test
    public void aProgrammeOfAChannelNotBoughtIsRefused() throws Exception {
        buyPackages("sku-basic", "sku-sports");
        TvMainActivity tv = TvScreens.signedIn("ben@example.com", "summit-peak");
        String programme = AppManager.models.getChannelStore().getCurrentProgram("ch-102").id;
        link(tv, "play?ref_type=program&ref_id=" + programme);
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "This content is not available.".equals(ShadowToast.getTextOfLatestToast())));
        TvScreens.settle(tv);
        assertEquals(null, MediaSessionHolder.getInstance().getCurrentRequest());
    }

    /** Android hands the running TV activity a link (here: the launcher's live channel). */
    static void link(TvMainActivity tv, String link) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/" + link), tv, TvMainActivity.class));
        TvScreens.settle(tv);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TvScreens.settle(tv);
    }

    @Test
    public void theLivePlayerChangesChannelsAndPicksFromItsList() throws Exception {
        buyPackages("sku-basic", "sku-premium");
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        link(tv, "play?ref_type=channel&ref_id=ch-101");
        await(tv, "ch-101");
        PlaybackFragment player = (PlaybackFragment) tv.navHost.currentFragment;

        // in the player UP and DOWN change the channel
        press(tv, KeyEvent.KEYCODE_DPAD_UP, "ch-102");
        press(tv, KeyEvent.KEYCODE_DPAD_DOWN, "ch-101");

        // select opens the channel list, the channel playing focused; in it UP/DOWN move, not tune
        press(tv, KeyEvent.KEYCODE_DPAD_CENTER, "ch-101");
        List<View> rows = player.channelRows();
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).isFocused());
        List<String> texts = Start.screenText(tv);
        assertTrue(texts.toString(), texts.contains("103") && texts.contains("Pebble Kids"));
        press(tv, KeyEvent.KEYCODE_DPAD_DOWN, "ch-101");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TvScreens.settle(tv);
        assertEquals("ch-101", playing());
        assertTrue(rows.get(0).isShown());

        // picking a channel closes the list and tunes it
        rows.get(2).performClick();
        await(tv, "ch-103");
        assertFalse(rows.get(2).isShown());

        // Back closes the list and stays in the player
        press(tv, KeyEvent.KEYCODE_DPAD_CENTER, "ch-103");
        assertTrue(player.channelRows().get(2).isFocused());
        press(tv, KeyEvent.KEYCODE_BACK, "ch-103");
        assertFalse(player.channelRows().get(0).isShown());
        assertSame(player, tv.navHost.currentFragment);

        // once the info bar has closed, select in the list tunes the channel focused
        press(tv, KeyEvent.KEYCODE_DPAD_CENTER, "ch-103");
        player.channelRows().get(1).requestFocus();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        press(tv, KeyEvent.KEYCODE_DPAD_CENTER, "ch-102");
    }
}
