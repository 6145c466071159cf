/*
 * Checks that ending live playback on the phone saves the channel to the profile's recently
 * watched list, kept on a local HTTP server. recents fetches the profile's list as JSON, and
 * channelSaved finds the channel entry's creation_time in it. The test reads that time before
 * playback ends, leaves the player with two back presses, and expects a later time.
 */
package com.ncc.tv.platform.playback;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.playback.flow.PlaybackFlowController;

import static org.junit.Assert.assertTrue;

/** A live programme watched on the phone goes to "Recently watched" with its channel when playback ends. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class RecentsTest {

    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        // Reset so no refresh time from an earlier test carries over.
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    /** The stand-in's "Recently watched" list of the profile. */
    private static String recents(String profileId) throws Exception {
        // Plain GET with no auth header; getInputStream throws on an error status, which fails the
        // test.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:8642/guide/v5/profiles/" + profileId + "/recents").openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** When the channel was last saved to the profile's recents (0: never). */
    private static long channelSaved(String profileId, String channelId) throws Exception {
        // Expects an object with a "recents" array whose entries carry ref_type, ref_id and
        // creation_time.
        for (com.google.gson.JsonElement item : com.google.gson.JsonParser.parseString(recents(profileId))
                .getAsJsonObject().getAsJsonArray("recents")) {
            com.google.gson.JsonObject recent = item.getAsJsonObject();
            // Only channel entries count; the first one with a matching id wins.
            if ("channel".equals(recent.get("ref_type").getAsString()) && channelId.equals(recent.get("ref_id").getAsString())) {
                return recent.get("creation_time").getAsLong();
            }
        }
        // 0 when absent, so any saved time afterwards compares greater than a missing entry.
        return 0L;
    }

    @Test
    public void liveProgrammeAndChannelGoToRecentlyWatched() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        ContentData onNow = MobilePlaybackTest.onNow(main);
        PlaybackFlowController.resolvePlayback(main, onNow);
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        FragmentActivity screen = player.requireActivity();
        // The channel may already be in the list from earlier playback, so the test compares times
        // rather than checking that the entry exists.
        long before = channelSaved("prf-anna", onNow.getChannelId());

        // back to inline, back again: playback ends
        screen.getOnBackPressedDispatcher().onBackPressed();
        Start.idle(screen);
        screen.getOnBackPressedDispatcher().onBackPressed();
        // Thirty idle rounds give the end of playback and the save request time to run.
        for (int i = 0; i < 30; i++) {
            Start.idle(screen);
        }
        // On failure, the message shows the whole list.
        assertTrue(recents("prf-anna"), channelSaved("prf-anna", onNow.getChannelId()) > before);
    }
}
