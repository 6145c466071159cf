package com.ncc.tv.platform.tvlinks;

import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ncc.tv.platform.playback.MediaSessionRouter;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.vending.VendingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import app.mainmenu.BaseModuleFragment;
import app.playback.PlaybackFragment;
import app.settings.menu.SettingsMenuFragment;
import player.session.MediaSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deep links and voice commands delivered to the running TV activity as Android delivers them
 * (resolved by the package manager, a new intent to the single-task activity), and the launcher's
 * Watch Next row. The system's media-session routing is stood in by {@link MediaSessionRouter}, its
 * TV provider by {@link WatchNextRows}.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class TvDeepLinksTest {

    static {
        Start.startServer();
    }

    /** Android hands the running TV activity the intent of a link (deep link, voice, launcher row). */
    private static void deliver(TvMainActivity tv, Intent intent) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv, intent);
        TvScreens.settle(tv);
        // the commands' timed steps (key press, info bar, seek) run as time passes
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        TvScreens.settle(tv);
    }

    /** The link as another app sends it: Android's package manager finds the TV activity for it. */
    private static void link(TvMainActivity tv, String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/" + link));
        ResolveInfo target = tv.getPackageManager().resolveActivity(intent, 0);
        assertEquals(link, TvMainActivity.class.getName(), target.activityInfo.name);
        deliver(tv, intent.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    private static ContentData playing() {
        MediaSessionHolder holder = MediaSessionHolder.getInstance();
        return holder.getCurrentRequest() != null ? holder.getCurrentRequest().getContentData() : null;
    }

    private static PlaybackStateCompat state() {
        return MediaSessionHolder.getInstance().mediaController.getPlaybackState();
    }

    private static boolean waitFor(TvMainActivity tv, BooleanSupplier check) throws InterruptedException {
        return TvScreens.waitFor(tv, 15_000L, check);
    }

    @Test
    public void aLinkOpensItsScreen() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);

        link(tv, "settings");
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof SettingsMenuFragment);
        assertTrue(Start.screenText(tv).toString(), Start.screenText(tv).contains("Device Info"));

        link(tv, "no_such_screen");
        assertTrue("an unknown link leaves the screen", tv.navHost.currentFragment instanceof SettingsMenuFragment);
        deliver(tv, new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform:"), tv, TvMainActivity.class));
        assertTrue("so does a malformed one", tv.navHost.currentFragment instanceof SettingsMenuFragment);
        assertFalse(tv.isFinishing());

        // Home needs a signed-in user: the link reaches the TV activity, which stays where it is
        link(tv, "home");
        assertTrue(tv.navHost.currentFragment instanceof SettingsMenuFragment);
        link(tv, "tv_all");
        assertEquals("tv_all", tv.navHost.currentFragment.getCategory());
    }

    @Test
    public void playbackCommandsActOnWhatPlays() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("ben@example.com", "summit-peak");

        link(tv, "play?ref_type=vod&ref_id=mov-quiet-signal");
        assertTrue(waitFor(tv, () -> playing() != null && state().getState() == PlaybackStateCompat.STATE_PLAYING));
        assertEquals("mov-quiet-signal", playing().id);
        assertTrue(tv.navHost.currentFragment instanceof PlaybackFragment);

        link(tv, "pause");
        assertTrue(waitFor(tv, () -> state().getState() == PlaybackStateCompat.STATE_PAUSED));
        link(tv, "play");
        assertTrue(waitFor(tv, () -> state().getState() == PlaybackStateCompat.STATE_PLAYING));
        long before = state().getPosition();
        // paused, with the info bar up: fast forward seeks and plays on; the info bar closes after
        // that, on the main thread (not from another one while the main thread is held up)
        link(tv, "pause");
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        View infoBar = ((ViewGroup) tv.navHost.currentFragment.getView()).getChildAt(0);
        assertEquals(View.VISIBLE, infoBar.getVisibility());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/fast_forward?duration=600"), tv, TvMainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(1000L);
        assertEquals(View.VISIBLE, infoBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(tv, () -> state().getPosition() >= before + 600_000L && state().getState() == PlaybackStateCompat.STATE_PLAYING));
        assertEquals(View.GONE, infoBar.getVisibility());
        link(tv, "rewind?duration=300");
        assertTrue(waitFor(tv, () -> state().getPosition() < before + 600_000L));
        link(tv, "start_over");
        assertTrue(waitFor(tv, () -> state().getPosition() < 60_000L));

        AudioManager audio = (AudioManager) tv.getSystemService(Context.AUDIO_SERVICE);
        link(tv, "volume_down");
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        link(tv, "volume_up");
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    /**
     * Leaving the player (Back, Home) ends what it plays: ben's one stream is free for the next
     * title, and what was watched, where it was left, reaches recently watched and Watch Next (a
     * film with no series entry).
     */
    @Test
    public void leavingThePlayerEndsItsPlayback() throws Exception {
        Robolectric.setupContentProvider(WatchNextRows.class, TvContract.AUTHORITY);
        RuntimeEnvironment.getApplication().getSharedPreferences(VendingManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(VendingManager.KEY_PURCHASED_SKUS, new HashSet<>(Arrays.asList("sku-basic", "sku-premium"))).commit();
        TvMainActivity tv = TvScreens.signedIn("ben@example.com", "summit-peak");
        link(tv, "play?ref_type=vod&ref_id=mov-copper-road");
        assertTrue(waitFor(tv, () -> playing() != null && state().getState() == PlaybackStateCompat.STATE_PLAYING));
        MediaSessionHolder.getInstance().mediaController.getTransportControls().seekTo(900_000L);
        assertTrue(waitFor(tv, () -> state().getPosition() >= 900_000L));

        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(waitFor(tv, () -> state().getState() == PlaybackStateCompat.STATE_STOPPED));
        assertFalse(tv.navHost.currentFragment instanceof PlaybackFragment);
        link(tv, "play?ref_type=vod&ref_id=mov-paper-moons");
        assertTrue(waitFor(tv, () -> "mov-paper-moons".equals(playing().id) && state().getState() == PlaybackStateCompat.STATE_PLAYING));

        TvScreens.home(tv);
        assertTrue(waitFor(tv, () -> state().getState() == PlaybackStateCompat.STATE_STOPPED));

        TvMainActivity again = TvStart.launch(60_000L);
        assertTrue(waitFor(again, () -> WatchNextRows.row("vod:mov-copper-road") != null && WatchNextRows.row("vod:mov-paper-moons") != null));
        assertEquals(900_000L, (long) WatchNextRows.row("vod:mov-copper-road").getAsLong(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS));
        HttpURLConnection recents = (HttpURLConnection) new URL("http://127.0.0.1:8642/guide/v5/profiles/prf-ben/recents").openConnection();
        try (InputStream in = recents.getInputStream()) {
            String list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(list, list.contains("mov-copper-road") && !list.contains("\"series\""));
        }
    }

    /**
     * Home during a film, then back to the TV app: the screen the film was opened from shows, as
     * Back leaves the player, and nothing plays behind it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void comingBackAfterHomeShowsTheScreenThePlayerWasOpenedFrom() throws Exception {
        Start.buy("sku-basic", "sku-premium");
        TvMainActivity tv = TvScreens.signedIn("ben@example.com", "summit-peak");
        BaseModuleFragment opener = tv.navHost.currentFragment;
        link(tv, "play?ref_type=vod&ref_id=mov-copper-road");
        assertTrue(waitFor(tv, () -> playing() != null && state().getState() == PlaybackStateCompat.STATE_PLAYING));

        TvScreens.home(tv);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnRestart(tv);
            instrumentation.callActivityOnStart(tv);
            instrumentation.callActivityOnResume(tv);
        });
        TvScreens.settle(tv);
        assertSame(opener, tv.navHost.currentFragment);
        assertTrue(opener.getView().isShown());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state().getState());
        Start.saveScreenshot(tv, new File("target/tv-back-after-home.png"));
    }

    @Test
    public void watchTitlePlaysWhatTheSearchFinds() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");

        link(tv, "watch?query=%22quiet%20%20signal%22");
        assertTrue(waitFor(tv, () -> playing() != null));
        assertEquals("Quiet Signal", playing().title);
        // the spaces written as plus signs, as voice services send them: the same title is found
        link(tv, "watch?query=quiet+signal");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Quiet Signal", playing().title);

        link(tv, "watch?query=no%20such%20title");
        assertEquals("Sorry, nothing matching your request was found.", ShadowToast.getTextOfLatestToast());
        assertEquals("Quiet Signal", playing().title);
    }

    @Test
    public void theWatchNextRowFollowsWhatWasWatched() throws Exception {
        Robolectric.setupContentProvider(WatchNextRows.class, TvContract.AUTHORITY);
        WatchNextRows.add("vod:mov-finished-long-ago", true);
        TvScreens.signedIn("anna@example.com", "harbour-lights");

        // the TV app starts again with the profile signed in: the row follows its recently watched
        TvMainActivity tv = TvStart.launch(60_000L);
        assertTrue(waitFor(tv, () -> WatchNextRows.row("vod:mov-quiet-signal") != null));
        assertEquals(java.util.Collections.singletonList("vod:mov-quiet-signal"), WatchNextRows.internalIds());
        ContentValues row = WatchNextRows.row("vod:mov-quiet-signal");
        assertEquals("Quiet Signal", row.getAsString(TvContract.WatchNextPrograms.COLUMN_TITLE));
        assertEquals(TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE, (int) row.getAsInteger(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE));
        assertEquals(6_300_000L, (long) row.getAsLong(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS));
        assertEquals(2_400_000L, (long) row.getAsLong(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS));

        // choosing the entry in the launcher opens the TV app, which plays it
        Intent chosen = Intent.parseUri(row.getAsString(TvContract.WatchNextPrograms.COLUMN_INTENT_URI), Intent.URI_INTENT_SCHEME);
        assertEquals(TvMainActivity.class.getName(), chosen.getComponent().getClassName());
        deliver(tv, chosen);
        assertTrue(waitFor(tv, () -> playing() != null && "mov-quiet-signal".equals(playing().id)));
    }
}
