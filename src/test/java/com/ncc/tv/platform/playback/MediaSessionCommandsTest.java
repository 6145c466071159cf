/*
 * Drives the phone player through its media session in Robolectric with a paused main looper,
 * where nothing queued runs until the test idles the screen. Each test signs in, starts the first
 * "On Now" tile and waits until a player fragment is playing. It then acts either on the
 * controller's transport controls or on the audio options dialog, and checks the engine, the
 * static captions flag or the session factory. Controller commands reach the app only because the
 * MediaSessionRouter shadows in the class config hand them to the session's callback. The two
 * helpers pump the screen: one for a fixed count, the other until a condition holds.
 */
package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.mediaengine.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.media.session.MediaSessionFactory;
import app.playback.flow.PlaybackFlowController;
import media.engine.MediaEngine;
import player.session.CcManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone player's commands reach its media
 * session (pause, play, mute, captions), and stopping all sessions ends playback. The system's
 * session service is stood in by {@link MediaSessionRouter}.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class MediaSessionCommandsTest {

    // Resets static state before each test: purchases, the config refresh time (zero makes the
    // refresh look never done), the factory's sessions and the captions flag.
    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        MediaSessionFactory.sessions.clear();
        // Captions must start off, or the later assertions that they are on would pass without any
        // command having reached the player.
        CcManager.setCaptionsEnabled(false);
    }

    // Ten idle rounds whatever the state, used where the next assertion expects work already
    // queued to have finished.
    private static void settle(Activity screen) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Start.idle(screen);
        }
    }

    // Idles up to 100 rounds and stops early once the check holds; the check is read once more
    // after the loop, so it returns false when still unmet and the caller's assertTrue fails.
    private static boolean waitFor(Activity screen, java.util.function.BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
            Start.idle(screen);
        }
        return check.getAsBoolean();
    }

    @Test
    public void transportAndCustomCommandsReachTheSessionThenStopAll() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, MobilePlaybackTest.onNow(main));
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        Activity screen = player.requireActivity();
        // The engine is read before pausing because the paused state is asserted on this engine.
        MediaEngine engine = player.player.player.engine;
        // These are the player's own controller's controls; with the Controls shadow each call is
        // delivered to the session's callback binder as onPlay, onCustomAction and so on.
        MediaControllerCompat.TransportControls commands = player.player.mediaController.getTransportControls();

        // the player's own pause and play buttons
        player.playbackController.pause();
        settle(screen);
        assertEquals(PlayerState.PAUSED, engine.getState());
        assertFalse(player.playbackController.isPlaying());
        // live resumes at the paused point (from the catch-up stream when it is behind the live edge)
        player.playbackController.play();
        // Resuming may give the fragment a new player or engine, so each round reads through the
        // fragment again and null-checks every link.
        assertTrue(waitFor(screen, () -> player.player.player != null && player.player.player.engine != null
                && player.player.player.engine.getState() == PlayerState.PLAY));
        // Taken again after resuming, since the volume and CLOSED assertions must be made on the
        // engine now playing.
        engine = player.player.player.engine;

        // custom actions: mute, captions
        Bundle mute = new Bundle();
        mute.putBoolean("muteState", true);
        // Sent through the router as onCustomAction(action, extras) on the session callback, so
        // the bundle keys are what the app's handler reads.
        commands.sendCustomAction("muteCustomAction", mute);
        Bundle captions = new Bundle();
        captions.putBoolean("ccState", true);
        commands.sendCustomAction("ccCustomAction", captions);
        settle(screen);
        // A delta of zero means the volume must be exactly 0.0.
        assertEquals(0.0f, engine.getVolume(), 0.0f);
        // The captions flag is static, which is why the setup turns it off before each test.
        assertTrue(CcManager.captionsEnabled);

        // stop all sessions (as a sign-in restore does)
        MediaSessionFactory.INSTANCE.stopAllSessions().await(10, java.util.concurrent.TimeUnit.SECONDS);
        settle(screen);
        assertEquals(PlayerState.CLOSED, engine.getState());
    }

    /** Captions turned on from the full-screen player's audio options reach the playing session. */
    @Test
    public void captionsFromTheAudioOptionsReachThePlayer() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, MobilePlaybackTest.onNow(main));
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        Activity screen = player.requireActivity();
        // Off at the start because the setup turned captions off.
        assertFalse(player.player.player.captionsShown);
        player.controlsView.getAudioOptionsBtn().performClick();
        settle(screen);
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only this dialog type carries the captions list, so a different latest dialog would make
        // the lookup below meaningless.
        assertTrue(options instanceof app.playback.flow.AudioOptionsDialog);
        androidx.recyclerview.widget.RecyclerView captions = options.findViewById(com.ncc.tv.platform.R.id.cc_list);
        // The dialog is never laid out by the test runtime, and a RecyclerView creates its view
        // holders only during layout; without these two calls the position lookup below returns
        // null.
        captions.measure(0, 0);
        captions.layout(0, 0, 400, 400);
        // "Off", "On"
        assertEquals(2, captions.getAdapter().getItemCount());
        // Position 1 is "On", the second of the two entries; the click goes to the row's title
        // view.
        captions.findViewHolderForAdapterPosition(1).itemView.findViewById(com.ncc.tv.platform.R.id.title).performClick();
        settle(screen);
        // The selection is checked by its label as well as by the player showing captions.
        assertEquals("On", CcManager.INSTANCE.getSelectedOption());
        assertTrue(player.player.player.captionsShown);
    }
}
