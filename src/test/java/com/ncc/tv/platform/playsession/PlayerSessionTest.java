package com.ncc.tv.platform.playsession;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.playback.flow.PlaybackFlowController;
import standin.StandInServer;
import standin.StreamData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On the phone: the concurrent-stream limit and heartbeats of a player session, a
 * blacked-out channel, and the session's cleanup. Ben's account plays one stream at a time, and
 * Harbour News 24 is not carried where Ben lives (the stand-in's services.json).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class PlayerSessionTest {

    /** This test starts the stand-in itself (before Start would), to follow the account's streams. */
    private static StandInServer server;

    @org.junit.Before
    public void newProcess() throws IOException {
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
        if (server == null) {
            server = StandInServer.start(StandInServer.DEFAULT_PORT, StandInServer.findDataDir());
            server.setVerbose(true);
            System.setProperty("start.server.url", server.getUrl());
        }
        // the device holds every package: what the test plays is bought (after the stand-in, which Start would start)
        Start.buy("sku-basic", "sku-premium", "sku-sports");
    }

    @Test
    public void streamLimitHeartbeatsBlackoutAndCleanup() throws Exception {
        // a stream session lapses after 5 s without a heartbeat (the app sends one a second before)
        StreamData.setTimeout(server, "acc-2002", 5000L);
        StreamData.startOtherStream(server, "acc-2002", "str-living-room");
        Activity main = Start.startSignedIn("ben@example.com", "summit-peak");
        // Ben accepts the terms first
        Dialog eula = Play.alert(main, null);
        eula.findViewById(com.ncc.tv.platform.R.id.acceptBtn).performClick();
        Play.settle(main);
        ContentData news = Play.onNow(main, "ch-101");

        // another device of the account plays already: the stream is refused
        PlaybackFlowController.resolvePlayback(main, news);
        Dialog refused = Play.alert(main, eula);
        assertNotNull(refused);
        List<String> texts = new ArrayList<>();
        collectTexts(refused.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(main.getString(com.ncc.tv.platform.R.string.retry)));
        assertEquals("[str-living-room]", StreamData.streams(server, "acc-2002").keySet().toString());

        // that device stops; retry plays
        StreamData.endStream(server, "acc-2002", "str-living-room");
        ((android.app.AlertDialog) refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MobilePlaybackFragment player = Play.playing(Play.ownerOf(refused));
        Activity screen = player.requireActivity();
        Map<String, Long> streams = StreamData.streams(server, "acc-2002");
        assertEquals(streams.toString(), 1, streams.size());
        String streamId = streams.keySet().iterator().next();
        long lapses = streams.get(streamId);

        // the channel is blacked out here: the overlay covers the video with the service's message
        assertTrue(Play.waitFor(screen, () -> player.player.player != null && player.player.player.blackoutView != null));
        View blackout = player.player.player.blackoutView;
        assertEquals(View.VISIBLE, blackout.getVisibility());
        texts.clear();
        collectTexts(blackout, texts);
        assertTrue(texts.toString(), texts.contains("Harbour News 24 is not carried in your area."));
        assertTrue(player.player.isBlackedOut());

        // heartbeats keep the stream session alive
        assertTrue(Play.waitFor(screen, () -> StreamData.streams(server, "acc-2002").getOrDefault(streamId, 0L) > lapses));

        // leaving the player ends the session: the stream is released, the player closed, the
        // session gone from the app's sessions
        app.media.session.PlaybackSessionController session = player.player;
        assertTrue(app.media.session.MediaSessionFactory.sessions.contains(session));
        ((androidx.fragment.app.FragmentActivity) screen).getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Play.waitFor(screen, () -> player.playbackMode == MobilePlaybackFragment.PlaybackMode.INLINE));
        ((androidx.fragment.app.FragmentActivity) screen).getOnBackPressedDispatcher().onBackPressed();
        Play.waitFor(screen, () -> StreamData.streams(server, "acc-2002").isEmpty()
                && (player.player == null || player.player.player == null)
                && !app.media.session.MediaSessionFactory.sessions.contains(session));
        assertEquals("{}", StreamData.streams(server, "acc-2002").toString());
        assertTrue(player.player == null || player.player.player == null);
        assertTrue(!app.media.session.MediaSessionFactory.sessions.contains(session));
    }

    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
