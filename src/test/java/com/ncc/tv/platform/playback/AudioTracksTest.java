package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.mediaengine.MobiAudioTrackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.playback.flow.AudioOptionsDialog;
import app.playback.flow.PlaybackFlowController;
import media.engine.MediaEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Audio tracks: the player reads the audio renditions of the stream's playlist
 * (stand-in server, streams.json); the phone player's audio options list them with the playing one
 * checked, and choosing another switches the player to it.
 * (Captions: CaptionsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class AudioTracksTest {

    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
        app.base.core.feature.tv.media.audio.AudioSettings.audioPreference = null;
    }

    private static List<String> rows(RecyclerView list, List<Boolean> checked) {
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            checked.add(row.findViewById(R.id.checkmark).getVisibility() == View.VISIBLE);
        }
        return titles;
    }

    @Test
    public void theStreamsAudioTracksAreOfferedAndSwitched() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, MobilePlaybackTest.onNow(main));
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        Activity screen = player.requireActivity();
        MediaEngine engine = player.player.player.engine;
        assertTrue(PlaybackInterruptionTest.waitFor(screen, () -> player.audioModel.getTracks().size() == 3));

        player.controlsView.getAudioOptionsBtn().performClick();
        Start.idle(screen);
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof AudioOptionsDialog);
        // the options take most of the screen's width, not that of their close button
        assertTrue(options.getWindow().getDecorView().getWidth() > screen.getWindow().getDecorView().getWidth() * 3 / 4);
        RecyclerView tracks = options.findViewById(R.id.audio_track_list);
        List<Boolean> checked = new ArrayList<>();
        assertEquals("[English, Spanish, English (audio description)]", rows(tracks, checked).toString());
        assertEquals("[true, false, false]", checked.toString());

        // Spanish: the player switches, and the list checks it
        tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).performClick();
        assertTrue(PlaybackInterruptionTest.waitFor(screen, () -> engine.getSelectedAudioTrack() != null
                && "es".equals(engine.getSelectedAudioTrack().language)));
        checked.clear();
        rows(tracks, checked);
        assertEquals("[false, true, false]", checked.toString());

        // the audio description in the same language is a track of its own
        tracks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title).performClick();
        assertTrue(PlaybackInterruptionTest.waitFor(screen, () ->
                engine.getSelectedAudioTrack().type == MobiAudioTrackType.AUDIO_DESCRIPTION));
        assertEquals("en", engine.getSelectedAudioTrack().language);
    }
}
