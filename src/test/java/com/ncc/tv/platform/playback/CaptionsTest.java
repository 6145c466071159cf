package com.ncc.tv.platform.playback;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;


import app.playback.flow.PlaybackFlowController;

import static org.junit.Assert.assertTrue;

/**
 * Closed captions: turned on in the phone player's audio options, they stay on for
 * the next programme, which plays in a player of its own. (A class of its own: its own process, so
 * no stream of another test holds one of the account's two places.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class CaptionsTest {

    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
        player.session.CcManager.setCaptionsEnabled(false);
    }

    @Test
    public void captionsTurnedOnStayOnForTheNextProgramme() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, MobilePlaybackTest.onNow(main));
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        Activity screen = player.requireActivity();
        player.controlsView.getAudioOptionsBtn().performClick();
        Start.idle(screen);
        RecyclerView captions = ShadowDialog.getLatestDialog().findViewById(R.id.cc_list);
        captions.measure(0, 0);
        captions.layout(0, 0, 400, 800);
        captions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).performClick();
        assertTrue(PlaybackInterruptionTest.waitFor(screen, () -> player.player.player.captionsShown));
        ShadowDialog.getLatestDialog().dismiss();
        media.engine.MediaEngine first = player.player.player.engine;

        // another programme (yesterday's "Puzzle Park" on Pebble Kids, again) in the same player
        long now = java.time.Clock.systemUTC().millis() / 1000L;
        com.symerex.client.connect.core.datasources.ContentData next = new com.symerex.client.connect.core.datasources.ContentData();
        next.refType = "program";
        next.refId = "ch-103-" + (now - Math.floorMod(now, 86400L) - 86400L + 10 * 3600L);
        PlaybackFlowController.resolvePlayback(screen, next);
        MobilePlaybackFragment again = MobilePlaybackTest.playing(screen);
        assertTrue(PlaybackInterruptionTest.waitFor(screen, () -> again.player.player != null
                && again.player.player.engine != first && again.player.player.playing));
        assertTrue(again.player.player.captionsShown);
    }
}
