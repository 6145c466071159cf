/*
 * Two phone playback tests that watch analytics events through a Logger2 consumer while driving
 * the player's controller. The first starts an on-demand episode, then pauses, plays, seeks
 * forward and back, and leaves. It checks the Started and Ended events, the trick plays in the
 * Ended payload, and the position stored in the profile's recents, read over HTTP. The second
 * plays a live channel and checks that the Program Ended duration leaves out time spent paused.
 * Before each test, static app state is reset so it does not carry over from earlier tests in the
 * same JVM.
 */
package com.ncc.tv.platform.playsession;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.playback.MediaSessionRouter;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.mediaengine.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.logging.Logger2;
import app.playback.flow.PlaybackFlowController;

import static org.junit.Assert.assertTrue;

/**
 * On the phone, a viewing reaches the analytics consumers as "Playback Started"
 * and "Playback Ended", the latter with the viewer's trick plays (pause, fast forward, rewind);
 * and the viewing's progress goes to the profile's recents.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class ViewingAnalyticsTest {

    // Resets static state that outlives one test: the config refresh timestamp and the registry of
    // media sessions.
    @org.junit.Before
    public void newProcess() {
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    @Test
    public void viewingAndTrickPlaysReachTheAnalytics() throws Exception {
        // Synchronized, so the consumer's additions and the checks' reads do not race if they run
        // on different threads.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Keeps only events whose names start with "Playback", stored as "name payload" so checks
        // can match both on prefix and on content.
        Logger2.getInstance().addConsumer("ViewingAnalyticsTest", event -> {
            if (event.getName().startsWith("Playback")) {
                events.add(event.getName() + " " + event.getPayload());
            }
        });
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, Play.load("vod", "ep-night-101"));
        MobilePlaybackFragment player = Play.playing(main);
        FragmentActivity screen = player.requireActivity();
        assertTrue(Play.waitFor(screen, () -> events.stream().anyMatch(e -> e.startsWith("Playback Started"))));

        // pause, play on, forward to 10:00, back to 5:00
        player.playbackController.pause();
        // Each command waits for the engine's state before the next, so the pause and the play are
        // separate actions.
        assertTrue(Play.waitFor(screen, () -> player.player.player.engine.getState() == PlayerState.PAUSED));
        player.playbackController.play();
        assertTrue(Play.waitFor(screen, () -> player.player.player.engine.getState() == PlayerState.PLAY));
        // 600_000 ms is 10:00, a jump forward; 300_000 ms is 5:00, a jump back, giving one forward
        // and one backward trick play.
        player.playbackController.seekTo(600_000L);
        Play.settle(screen);
        player.playbackController.seekTo(300_000L);
        Play.settle(screen);

        // leaving the player ends the viewing
        screen.getOnBackPressedDispatcher().onBackPressed();
        // The first back press leaves the full-screen player and the second leaves the player. The
        // idle lets the first take effect.
        Start.idle(screen);
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Play.waitFor(screen, () -> events.stream().anyMatch(e -> e.startsWith("Playback Ended"))));
        String ended = events.stream().filter(e -> e.startsWith("Playback Ended")).findFirst().get();
        System.out.println("== " + ended);
        assertTrue(ended, ended.contains("ep-night-101"));
        // The payload embeds JSON as an escaped string, hence the backslash-quotes. The FF entry
        // must be followed directly by a "toe" key.
        assertTrue(ended, ended.contains("\\\"ta\\\":\\\"P\\\""));
        assertTrue(ended, ended.contains("\\\"ta\\\":\\\"FF\\\",\\\"toe\\\""));
        assertTrue(ended, ended.contains("\\\"ta\\\":\\\"RW\\\""));

        // the progress of the viewing is kept: the episode is in the profile's recents at 5:00
        String recents = recents("prf-anna");
        // The quoted id must sit after an opening brace, so its index is above 0.
        int at = recents.indexOf("\"ep-night-101\"");
        assertTrue(recents, at > 0);
        // Cuts from the last '{' before the id to the first '}' after it, which assumes the
        // recents item is a flat object.
        String item = recents.substring(recents.lastIndexOf('{', at), recents.indexOf('}', at) + 1);
        long position = com.google.gson.JsonParser.parseString(item).getAsJsonObject().get("current_stream_position").getAsLong();
        // The position is in seconds: 300 from the 5:00 seek, plus under 10 s of further play.
        assertTrue(item, position >= 300L && position < 310L);
    }

    /** A live programme's end, logged when the player goes on after a pause, counts the time watched, not the pause. */
    @Test
    public void aLiveProgrammeCountsTheTimeWatchedWithoutThePause() throws Exception {
        // Buys the packages first so the live channel below can play, as PlayerSessionTest does
        // for its channel.
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        List<String> ended = Collections.synchronizedList(new ArrayList<>());
        Logger2.getInstance().addConsumer("ViewingAnalyticsTest", event -> {
            if (event.getName().equals("Program Ended")) {
                ended.add(event.getPayload().toString());
            }
        });
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, app.recents.ChannelRouter.channelToContentData(
                com.symerex.client.connect.core.AppManager.Companion.getModels().getSettingsStore().findChannel("ch-103")));
        MobilePlaybackFragment player = Play.playing(main);
        FragmentActivity screen = player.requireActivity();

        // 5 s watched, a minute paused, then on
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
        player.playbackController.pause();
        assertTrue(Play.waitFor(screen, () -> player.player.player.engine.getState() == PlayerState.PAUSED));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(60));
        player.playbackController.play();
        assertTrue(Play.waitFor(screen, () -> !ended.isEmpty()));
        String payload = ended.get(0);
        // Pulls the number after media_consumed_duration= ((?s) lets . cross newlines); a payload
        // without it is left whole and parseLong throws.
        long watched = Long.parseLong(payload.replaceAll("(?s).*media_consumed_duration=(-?\\d+).*", "$1"));
        // 5 s watched plus some slack; counting the 60 s pause would give at least 65, outside the
        // range.
        assertTrue(payload, watched >= 5L && watched < 30L);
    }

    /** The stand-in's "Recently watched" list of the profile. */
    private static String recents(String profileId) throws Exception {
        // Reads the recents list for the profile from the local server; an HTTP error status
        // throws when the stream is opened.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:8642/guide/v5/profiles/" + profileId + "/recents").openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
