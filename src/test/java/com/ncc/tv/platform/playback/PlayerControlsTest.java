/*
 * Robolectric tests drive the phone player's controls with the main looper paused. Each test signs
 * in, resolves playback of a programme and waits for the player fragment to play. It then clicks
 * controls, dispatches touches or drives the seek bar listener, and advances virtual time to check
 * player state, controls visibility, playback mode and engine position. The before hook resets
 * shared static state (bought packages, config refresh time, media sessions) so every test starts
 * from the same values. The helpers work together: tap produces the touches, and pass lets delayed
 * work fall due.
 */
package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.FullScreenPlaybackControlsView;
import com.symerex.client.connect.mobile.playback.InlinePlaybackControlsView;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.mediaengine.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import app.playback.flow.PlaybackFlowController;

import static com.ncc.tv.platform.playback.PlaybackInterruptionTest.state;
import static com.ncc.tv.platform.playback.PlaybackInterruptionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone player's controls: play/pause, seek (the skip buttons and the seek
 * bar), inline and full screen, and the controls hiding when left alone.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi",
        shadows = {MetadataRouter.class, MetadataRouter.Controllers.class, MediaSessionRouter.Controls.class})
public class PlayerControlsTest {

    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        // Zeroed so no refresh time from an earlier test carries over into this one.
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    // Both events share the same down time; the up event comes 50 ms later at the same point (10,
    // 10) in view coordinates, so the view sees one short tap near its top-left corner.
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50L, MotionEvent.ACTION_UP, 10f, 10f, 0));
    }

    // In PAUSED looper mode, delayed messages run only when the clock moves. idleFor advances the
    // main looper's virtual clock by millis and runs what falls due, then Start.idle handles what
    // that work left pending for the screen.
    private static void pass(Activity screen, long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Start.idle(screen);
    }

    @Test
    public void playPauseHideOnIdleAndInlineToFullScreen() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, MobilePlaybackTest.onNow(main));
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        FragmentActivity screen = player.requireActivity();
        // Playback opens full screen, so the full screen controls view is the one attached.
        assertTrue(player.controlsView instanceof FullScreenPlaybackControlsView);
        // Both the fragment's flag and the view's own visibility must agree before the test goes
        // on.
        assertTrue(waitFor(screen, () -> player.controlsVisible && player.controlsView.getVisibility() == View.VISIBLE));

        // the play/pause button
        player.controlsView.getPlayPauseBtn().performClick();
        // The button toggles: the first click pauses, the second resumes.
        assertTrue(waitFor(screen, () -> state(player) == PlayerState.PAUSED));
        // While paused, the button's selected flag is off.
        assertFalse(player.controlsView.getPlayPauseBtn().isSelected());
        player.controlsView.getPlayPauseBtn().performClick();
        assertTrue(waitFor(screen, () -> state(player) == PlayerState.PLAY));

        // left alone while playing, the controls hide; a tap on the video shows them again
        player.showControls();
        // Worked timing: at timeout minus 500 ms the controls still show; the next 1000 ms passes
        // the timeout by 500 ms, so they hide. The view turns GONE only after the fade, which is
        // why the next pass waits FADE_DURATION_MS plus a 100 ms margin.
        pass(screen, MobilePlaybackFragment.CONTROLS_TIMEOUT_MS - 500L);
        assertTrue(player.controlsVisible);
        pass(screen, 1000L);
        assertFalse(player.controlsVisible);
        pass(screen, MobilePlaybackFragment.FADE_DURATION_MS + 100L);
        assertEquals(View.GONE, player.controlsView.getVisibility());
        // The same area serves as the tap target for the video in both modes: full screen it
        // brings the controls back, and inline it returns to full screen.
        View video = player.requireView().findViewById(R.id.mobile_playback_forward_area);
        tap(video);
        pass(screen, 500L);
        assertTrue(player.controlsVisible);

        // back: inline with the inline controls; a tap on the inline video: full screen again
        screen.getOnBackPressedDispatcher().onBackPressed();
        Start.idle(screen);
        assertEquals(MobilePlaybackFragment.PlaybackMode.INLINE, player.playbackMode);
        assertTrue(player.controlsView instanceof InlinePlaybackControlsView);
        tap(video);
        pass(screen, 500L);
        assertEquals(MobilePlaybackFragment.PlaybackMode.FULLSCREEN, player.playbackMode);
        assertTrue(player.controlsView instanceof FullScreenPlaybackControlsView);
        // Switching modes keeps the stream playing.
        assertEquals(PlayerState.PLAY, state(player));
    }

    @Test
    public void skipButtonsAndTheSeekBarMoveTheCatchUpProgramme() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        // yesterday's "Puzzle Park" (10:00-15:00) on Pebble Kids, watched again
        long now = java.time.Clock.systemUTC().millis() / 1000L;
        ContentData programme = new ContentData();
        programme.refType = "program";
        // The start time is derived in UTC seconds: subtracting floorMod(now, 86400) gives today's
        // midnight, minus 86400 gives yesterday's, plus 10 hours gives 10:00. Example: now = 90000
        // gives 86400, then 0, then 36000, so refId is "ch-103-36000".
        programme.refId = "ch-103-" + (now - Math.floorMod(now, 86400L) - 86400L + 10 * 3600L);
        PlaybackFlowController.resolvePlayback(main, programme);
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        FragmentActivity screen = player.requireActivity();
        // If seeking never becomes possible, the message reports the duration and playback state.
        assertTrue(player.playbackController.getDuration() + " " + player.playbackController.getPlaybackState(),
                waitFor(screen, () -> player.playbackController.canSeek()));
        // Engine positions are in milliseconds.
        long start = player.player.player.engine.getPosition();

        player.controlsView.getForwardBtn().performClick();
        // Forward must move at least 10 s past the starting position.
        assertTrue(waitFor(screen, () -> player.player.player.engine.getPosition() >= start + 10_000L));
        long forward = player.player.player.engine.getPosition();
        player.controlsView.getRewindBtn().performClick();
        // Rewind must land more than 5 s before the position forward reached.
        assertTrue(waitFor(screen, () -> player.player.player.engine.getPosition() < forward - 5_000L));

        // the seek bar (in seconds): dragged to one hour in
        android.widget.SeekBar bar = player.controlsView.getSeekBar();
        // This imitates a drag: tracking starts, the progress is set to 3600 (seconds), and
        // tracking stops, which is when the listener acts.
        player.controlsView.getSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(3600);
        player.controlsView.getSeekBarChangeListener().onStopTrackingTouch(bar);
        // The target 3600 s is 3,600,000 ms; the engine may land within 15 s of it.
        assertTrue(waitFor(screen, () -> Math.abs(player.player.player.engine.getPosition() - 3_600_000L) < 15_000L));
    }
}
