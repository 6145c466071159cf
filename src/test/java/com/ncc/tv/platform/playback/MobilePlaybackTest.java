package com.ncc.tv.platform.playback;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.mobile.MainActivity;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.playback.flow.PlaybackFlowController;
import app.recents.ChannelRouter;
import media.engine.MediaEngine;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback on the phone, started from the signed-in main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class MobilePlaybackTest {

    /** Each test is a new app process: the startup's once-per-process guide refresh runs again. */
    @org.junit.Before
    public void newProcess() {
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    /** A programme on now (Featured, "On Now") is authorized, its stream URL built and played live. */
    @Test
    public void playsAProgrammeOnNow() throws Exception {
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        // Lantern Cinema's, whose premium package the device holds
        ContentData onNow = com.ncc.tv.platform.playsession.Play.onNow(main, "ch-102");
        PlaybackFlowController.resolvePlayback(main, onNow);
        MobilePlaybackFragment player = playing(main);
        assertEquals(MobilePlaybackFragment.PlaybackMode.FULLSCREEN, player.playbackMode);
        assertTrue(player.isLive);
        MediaEngine engine = player.player.player.engine;
        assertNotNull(engine.getUrl());
        assertTrue(engine.getUrl(), engine.getUrl().contains(onNow.getChannelId()));
    }

    /** A tile's links (the profile pick, then the player) go to the main screen it is on, which plays. */
    @Test
    public void playsInTheMainScreenItStartsFrom() throws Exception {
        Start.buy("sku-basic", "sku-sports");
        Activity main = Start.startSignedIn("ben@example.com", "summit-peak");
        // Summit Sports, whose sports package the device holds
        PlaybackFlowController.resolvePlayback(main, com.ncc.tv.platform.playsession.Play.onNow(main, "ch-104"));
        for (int i = 0; i < 200 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Start.idle(main);
        }
        assertEquals(MainActivity.class.getName(),
                main.getPackageManager().resolveActivity(shadowOf(main).peekNextStartedActivity(), 0).activityInfo.name);
        assertSame(main, playing(main).requireActivity());
    }

    /** Back takes the full-screen player inline, a second back ends playback, its session and the screen. */
    @Test
    public void backGoesInlineThenEndsPlayback() throws Exception {
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, onNow(main));
        MobilePlaybackFragment player = playing(main);
        FragmentActivity screen = player.requireActivity();
        screen.getOnBackPressedDispatcher().onBackPressed();
        Start.idle(screen);
        assertEquals(MobilePlaybackFragment.PlaybackMode.INLINE, player.playbackMode);
        screen.getOnBackPressedDispatcher().onBackPressed();
        for (int i = 0; i < 20; i++) {
            Start.idle(screen);
        }
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag(MobilePlaybackFragment.TAG));
        assertEquals(MobilePlaybackFragment.PlaybackMode.IDLE, player.playbackMode);
        assertTrue(player.player == null || player.player.player == null);
    }

    /** A shared title offers its airings (replay, on now, to come) as playback options. */
    @Test
    public void sharedTitleOffersItsPlaybackOptions() throws Exception {
        // the title and its airings (Lantern Cinema) are premium, which the device holds
        Start.buy("sku-basic", "sku-premium");
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        ContentData shared = new ContentData();
        shared.refType = "shared_ref";
        shared.refId = "sr-mov-quiet-signal";
        PlaybackFlowController.resolvePlayback(main, shared);
        android.app.Dialog dialog = null;
        androidx.recyclerview.widget.RecyclerView options = null;
        Activity screen = main;
        for (int i = 0; i < 100 && (options == null || options.getAdapter() == null || options.getChildCount() == 0); i++) {
            screen = Screens.follow(screen, 1000L);
            Screens.pickProfileIfAsked();
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            options = dialog != null ? dialog.findViewById(com.ncc.tv.platform.R.id.playback_options_list) : null;
            if (options != null) {
                options.measure(0, 0);
                options.layout(0, 0, 1000, 2000);
            }
        }
        assertTrue("no options", options != null && options.getChildCount() > 1);
        List<?> items = ((ui.list.ContentAdapter) options.getAdapter()).getItems();
        boolean replay = false;
        boolean upcoming = false;
        for (Object item : items) {
            ContentData option = (ContentData) item;
            assertTrue(option.title, option.title.contains("Quiet Signal"));
            replay |= option.type == ContentData.Type.PROGRAM && option.hasEnded();
            upcoming |= option.type == ContentData.Type.PROGRAM && !option.hasEnded();
        }
        assertTrue(items.toString(), replay && upcoming);
    }

    /** A channel whose package the account has not bought does not play: the purchase alert says so and no player opens. */
    @Test
    public void channelOutsideTheSubscriptionIsRefused() throws Exception {
        Activity screen = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(screen, channel("ch-101"));
        android.app.Dialog alert = null;
        for (int i = 0; i < 40 && (alert == null || alert instanceof app.parental.ProfileSelectionDialog); i++) {
            screen = Screens.follow(screen, 1000L);
            Screens.pickProfileIfAsked();
            alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        List<String> texts = new ArrayList<>();
        Screens.collectTexts(alert.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), alert.isShowing() && texts.contains("Not purchased")
                && texts.toString().contains("This content is not part of your subscription.") && !texts.contains("Server error"));
        assertEquals(null, ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(MobilePlaybackFragment.TAG));
    }

    /** The first tile of the Featured tab's "On Now" row. */
    static ContentData onNow(Activity main) throws InterruptedException {
        com.symerex.client.connect.mobile.tablet.FeaturedFragment featured =
                (com.symerex.client.connect.mobile.tablet.FeaturedFragment) ((app.recents.BaseActivity) main).tabsComponent.fragments.get(0);
        for (int i = 0; i < 200 && featured.items.size() < 2; i++) {
            Start.idle(main);
        }
        assertEquals("On Now", featured.items.get(0));
        return (ContentData) featured.items.get(1);
    }

    static ContentData channel(String id) {
        return ChannelRouter.channelToContentData(AppManager.Companion.getModels().getSettingsStore().findChannel(id));
    }

    /** Follows the screens the app opens (picking the profile it asks for) until the player screen plays; returns it. */
    static MobilePlaybackFragment playing(Activity screen) throws InterruptedException {
        MobilePlaybackFragment fragment = null;
        long deadline = java.time.Clock.systemUTC().millis() + 30_000L;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            screen = Screens.follow(screen, 2000L);
            Screens.pickProfileIfAsked();
            fragment = (MobilePlaybackFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                    .findFragmentByTag(MobilePlaybackFragment.TAG);
            if (fragment != null && fragment.player != null && fragment.player.player != null
                    && fragment.player.player.engine != null && fragment.player.player.playing) {
                return fragment;
            }
        }
        throw new AssertionError("nothing plays; player screen: " + fragment + " on " + screen);
    }
}
