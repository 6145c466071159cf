package com.ncc.tv.platform.dvr;

import android.app.Activity;
import android.content.Context;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.vending.VendingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import app.playback.flow.PlaybackFlowController;

import static org.junit.Assert.assertTrue;

/** A series played on the phone: the app picks the episode to play. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SeriesPlaybackTest {

    /**
     * Playing a series opens it, gathers its on-demand and recorded episodes and
     * plays the first one not watched yet (nothing is watched here: season 1, episode 1).
     */
    @Test
    public void playingASeriesPlaysItsFirstUnwatchedEpisode() throws Exception {
        Dvr.dvrOperatorDevice();
        // the episodes' package bought on the device (the billing stand-in answers what is stored)
        RuntimeEnvironment.getApplication().getSharedPreferences(VendingManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(VendingManager.KEY_PURCHASED_SKUS, Collections.singleton("sku-basic")).commit();
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        Dvr.storedRecordings(main);
        ContentData series = new ContentData();
        series.refType = "series";
        series.refId = "ser-tidewater";
        PlaybackFlowController.resolvePlayback(main, series);
        MobilePlaybackFragment player = Dvr.playing(main);
        // Tidewater's season 1, episode 1 ("Low Water"), on demand
        String url = player.player.player.engine.getUrl();
        assertTrue(url, url.contains("/media/vod/ep-tide-101/"));
    }
}
