package com.ncc.tv.platform.dvr;

import android.app.Activity;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.mobile.tablet.FeaturedFragment;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesRecording;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.recents.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The profile's network recordings on the phone, after sign-in, against the stand-in's recordings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class RecordingsTest {

    /** The sign-in loads the profile's recordings and series recordings into the device store. */
    @Test
    public void signInLoadsAndSyncsTheRecordings() throws Exception {
        Dvr.dvrOperatorDevice();
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        List<Recording> stored = Dvr.storedRecordings(main);
        Set<String> ids = new HashSet<>();
        for (Recording recording : stored) {
            ids.add(recording.id);
        }
        // Anna's own recordings (rec-1..3) and the episodes of her series recording; not those of the Kids profile
        assertTrue(ids.toString(), ids.contains("rec-1") && ids.contains("rec-2") && ids.contains("rec-3"));
        assertFalse(ids.toString(), ids.contains("rec-4"));
        assertTrue(ids.toString(), stored.stream().anyMatch(r -> r.id.startsWith("srec-1-") && "ser-tidewater".equals(r.series_id)));
        List<String> series = new ArrayList<>();
        for (SeriesRecording seriesRecording : RecordingManager.INSTANCE.getRecordingStore().getAllSeriesRecordings()) {
            series.add(seriesRecording.id + ":" + seriesRecording.series_id);
        }
        assertEquals("[srec-1:ser-tidewater]", series.toString());

        // a recording deleted on the recorder (here through the app's own API) leaves the store at the next refresh;
        // the scheduled one (rec-3), which no other test of the class uses on the stand-in they share
        recording.series.api.GuideApiWrapper api = RecordingManager.api;
        api.guideApi.deleteRecording(api.accountId(), api.profileId(), "rec-3").await();
        RecordingManager.repository.refreshRecordings().await();
        assertTrue(RecordingManager.INSTANCE.loadCachedRecordings().stream().noneMatch(r -> r.id.equals("rec-3")));
        assertEquals(stored.size() - 1, RecordingManager.INSTANCE.loadCachedRecordings().size());
    }

    /** The Featured tab's "Recently Recorded" row shows one tile per series. */
    @Test
    public void recentlyRecordedRowShowsOneTilePerSeries() throws Exception {
        Dvr.dvrOperatorDevice();
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        Dvr.storedRecordings(main);
        List<ContentData> row = Dvr.featuredRow(main, "Recently Recorded");
        System.out.println("== row " + row);
        Set<String> series = new HashSet<>();
        int tidewater = 0;
        long now = app.time.Clock.now();
        for (ContentData tile : row) {
            assertTrue(tile.toString(), tile.recording != null && tile.recording.recording_start_time < now);
            if (!tile.recording.series_id.isEmpty()) {
                assertTrue(row.toString(), series.add(tile.recording.series_id));
            }
            tidewater += "ser-tidewater".equals(tile.recording.series_id) ? 1 : 0;
        }
        assertEquals(row.toString(), 1, tidewater);
    }

    /**
     * A recorded tile of the "Recently Recorded" row plays its recording's stream; closed without a pause, the
     * recording goes to the profile's "Recently watched" on the stand-in.
     */
    @Test
    public void playsARecording() throws Exception {
        Dvr.dvrOperatorDevice();
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        Dvr.storedRecordings(main);
        ContentData recorded = null;
        for (ContentData tile : Dvr.featuredRow(main, "Recently Recorded")) {
            if (recorded == null && "recorded".equals(tile.recording.recording_status)) {
                recorded = tile;
            }
        }
        assertNotNull("no recorded tile", recorded);
        long before = recentSaved(recorded.recording.id);
        app.playback.flow.PlaybackFlowController.resolvePlayback(main, recorded);
        com.symerex.client.connect.mobile.playback.MobilePlaybackFragment player = Dvr.playing(main);
        String url = player.player.player.engine.getUrl();
        assertTrue(url, url.contains("/media/recording/" + recorded.recording.id + "/"));
        assertFalse(player.isLive);

        // back to inline, back again: playback ends, never paused
        androidx.fragment.app.FragmentActivity screen = player.requireActivity();
        screen.getOnBackPressedDispatcher().onBackPressed();
        Start.idle(screen);
        screen.getOnBackPressedDispatcher().onBackPressed();
        for (int i = 0; i < 30; i++) {
            Start.idle(screen);
        }
        assertTrue(recorded.recording.id, recentSaved(recorded.recording.id) > before);
    }

    /** When the stand-in last saved the recording to Anna's recents (0: never). */
    private static long recentSaved(String recordingId) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("start.server.url") + "/guide/v5/profiles/prf-anna/recents").openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            for (com.google.gson.JsonElement item : com.google.gson.JsonParser.parseString(new String(in.readAllBytes(),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("recents")) {
                com.google.gson.JsonObject recent = item.getAsJsonObject();
                if ("recording".equals(recent.get("ref_type").getAsString()) && recordingId.equals(recent.get("ref_id").getAsString())) {
                    return recent.get("creation_time").getAsLong();
                }
            }
        }
        return 0L;
    }

    /** A series' episodes by season: its recordings and the airings and on-demand copies of their shared titles. */
    @Test
    public void seriesEpisodesBySeason() throws Exception {
        Dvr.dvrOperatorDevice();
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        Dvr.storedRecordings(main);
        app.ondemand.SeriesEpisodeLoader loader = new app.ondemand.SeriesEpisodeLoader("ser-tidewater",
                RecordingManager.INSTANCE, com.symerex.client.connect.core.recording.RecordingUtils.instance);
        List<ContentData> episodes = loader.loadEpisodes().toList().toBlocking().single();
        assertEquals(loader.seasons.keySet().toString(), new HashSet<>(java.util.Arrays.asList("1", "2")), loader.seasons.keySet());
        Set<ContentData.Type> kinds = new HashSet<>();
        for (String season : loader.seasons.keySet()) {
            for (ContentData episode : loader.getSeason(season)) {
                assertEquals(episode.toString(), season, app.recents.ChannelRouter.getSeasonNumber(episode));
                kinds.add(episode.type);
            }
        }
        // recorded episodes (only those that can play: recorded or recording) and the shared titles' on-demand copies
        assertTrue(kinds.toString(), kinds.contains(ContentData.Type.INDIVIDUAL_RECORDING) && kinds.contains(ContentData.Type.VOD));
        for (ContentData episode : episodes) {
            assertTrue(episode.toString(), episode.recording == null || "recorded".equals(episode.recording.recording_status)
                    || "recording".equals(episode.recording.recording_status));
        }
        assertEquals(episodes.size(), loader.getPlayableEpisodes().size() + loader.getUpcomingEpisodes().size());
    }
}
