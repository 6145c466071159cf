package com.ncc.tv.platform.playsession;

import android.app.Activity;
import android.view.View;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.playback.flow.PlaybackFlowController;
import media.engine.MediaEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The next episode of a series, from the phone player's controls and at the end of
 * an episode (post-roll). Night Shift comes with every subscription (its episodes carry no SKU), so
 * its episodes play without a purchase.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class NextEpisodeTest {

    @org.junit.Before
    public void newProcess() {
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    private static boolean plays(MobilePlaybackFragment player, String episodeId) {
        return player.player.player != null && player.player.player.engine != null && player.player.player.playing
                && String.valueOf(player.player.player.engine.getUrl()).contains("/" + episodeId + "/");
    }

    @Test
    public void nextEpisodeFromThePlayerAndAtTheEnd() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, Play.load("vod", "ep-night-101"));
        MobilePlaybackFragment player = Play.playing(main);
        Activity screen = player.requireActivity();
        // the full-screen controls offer the next episode of an on-demand episode
        assertEquals(View.VISIBLE, player.controlsView.nextEpisodeBtn.getVisibility());
        player.controlsView.nextEpisodeBtn.performClick();
        assertTrue(Play.waitFor(screen, () -> plays(player, "ep-night-102")));

        // at the end of the episode the post-roll button comes up, and plays the one after it
        MediaEngine engine = player.player.player.engine;
        engine.seekTo(engine.getDuration() - 1500L);
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Start.idle(screen);
        }
        assertTrue(Play.waitFor(screen, () -> player.nextEpisodeButton.getVisibility() == View.VISIBLE));
        player.nextEpisodeButton.performClick();
        assertTrue(Play.waitFor(screen, () -> plays(player, "ep-night-103")));
    }

    /** After the last episode of a season nothing follows (neither an airing nor a recording): the episode plays on. */
    @Test
    public void lastEpisodeOfTheSeasonHasNoNext() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, Play.load("vod", "ep-night-104"));
        MobilePlaybackFragment player = Play.playing(main);
        Activity screen = player.requireActivity();
        assertEquals(View.VISIBLE, player.controlsView.nextEpisodeBtn.getVisibility());
        player.controlsView.nextEpisodeBtn.performClick();
        assertTrue(Play.waitFor(screen, () -> player.nextEpisodeSubscription != null && player.nextEpisodeSubscription.isUnsubscribed()));
        Play.settle(screen);
        assertTrue(plays(player, "ep-night-104"));
    }
}
