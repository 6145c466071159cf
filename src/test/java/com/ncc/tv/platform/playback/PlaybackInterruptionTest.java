/*
 * Checks that the phone player pauses when its activity goes to the background and plays the same
 * programme again on return, and that a profile switch during restricted playback raises the PIN
 * prompt again. Playback is started through the same flow and helpers as the other playback tests,
 * the restricted case through the parental test's programme, PIN prompt and PIN text. Lifecycle
 * changes are driven through Instrumentation on the main thread, and profile switches through the
 * profile manager. The helpers are shared: waitFor advances the paused main looper's clock while
 * idling, prompts counts the PIN dialogs showing, and state reads the engine's state without
 * failing when player or engine is gone.
 */
package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.mediaengine.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.marketing.playback.PinController;
import app.playback.flow.PlaybackFlowController;
import media.engine.MediaEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * On the phone, playback resumes after the app was interrupted (sent to the
 * background); after a profile switch restricted content
 * asks for the PIN again, going on with it and stopping without it. (The player error: PlayerErrorTest.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class PlaybackInterruptionTest {

    // Resets the purchases, the config refresh time and the factory's sessions before each test.
    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    // At most 150 rounds of 100 ms, so up to 15 seconds of looper time; it returns the final
    // reading of the check, false if still unmet. The captions test uses it too.
    static boolean waitFor(Activity screen, BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 150 && !check.getAsBoolean(); i++) {
            // the screen's delayed steps (a paused main looper's clock moves only when told)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100L));
            // Advancing the clock makes the delayed steps due; idling then runs them along with
            // whatever they queue.
            Start.idle(screen);
        }
        return check.getAsBoolean();
    }

    /** The PIN prompts on screen. */
    static long prompts() {
        // Counts dialogs shown at any time that are PIN prompts and still showing; a dismissed
        // prompt drops out, so a count of 1 means exactly one prompt is open.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PinController.PinEntryDialog && d.isShowing()).count();
    }

    static PlayerState state(MobilePlaybackFragment player) {
        // Null when the fragment no longer holds a player, an inner player or an engine; the final
        // profile-switch check accepts null as stopped.
        MediaEngine engine = player.player != null && player.player.player != null ? player.player.player.engine : null;
        return engine != null ? engine.getState() : null;
    }

    @Test
    public void playbackResumesAfterTheAppWasInTheBackground() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, MobilePlaybackTest.onNow(main));
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        Activity screen = player.requireActivity();
        // Kept to compare with the URL after the return; only the part before any '?' is compared,
        // since the query may differ.
        String url = player.player.player.engine.getUrl();

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then stop, the order in which an activity leaves the foreground, run on the main
        // thread as the lifecycle methods require.
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
        });
        // Going to the background pauses the engine rather than closing it, and marks the fragment
        // as interrupted.
        assertTrue(waitFor(screen, () -> state(player) == PlayerState.PAUSED));
        assertTrue(player.interrupted);

        // Restart, start, resume: the order in which a stopped activity returns to the foreground.
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnRestart(screen);
            instrumentation.callActivityOnStart(screen);
            instrumentation.callActivityOnResume(screen);
        });
        assertTrue(waitFor(screen, () -> state(player) == PlayerState.PLAY));
        // The interrupted mark is cleared once playback resumes.
        assertFalse(player.interrupted);
        // the same programme goes on
        assertEquals(url.substring(0, url.indexOf('?') > 0 ? url.indexOf('?') : url.length()),
                player.player.player.engine.getUrl().substring(0, url.indexOf('?') > 0 ? url.indexOf('?') : url.length()));
    }

    // ---------------------------------------------------------------- profile switch

    @Test
    public void afterAProfileSwitchRestrictedContentGoesOnWithThePinAndStopsWithout() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        // The restricted programme first needs the PIN to play at all; the same PIN is typed into
        // the prompt on the next line.
        PlaybackFlowController.resolvePlayback(main, ParentalPinPlaybackTest.restrictedProgramme());
        ((EditText) ParentalPinPlaybackTest.pinPrompt(main).findViewById(R.id.pin_enforcement_overlay_txt)).setText("1234");
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        Activity screen = player.requireActivity();

        // to the Kids profile: the PIN again, asked once, and the programme goes on
        ProfileManager.getInstance().switchActiveProfileSingle("prf-kids").subscribe();
        // Switching to the Kids profile raises the prompt again while the programme is playing.
        PinController.PinEntryDialog prompt = ParentalPinPlaybackTest.pinPrompt(screen);
        // One prompt only, not one per screen or observer that reacts to the switch.
        assertEquals(1, prompts());
        ((EditText) prompt.findViewById(R.id.pin_enforcement_overlay_txt)).setText("1234");
        // Typing the right PIN is enough to close the prompt; no confirm button is pressed.
        assertTrue(waitFor(screen, () -> prompts() == 0));
        // The same fragment's engine goes back to playing, so the programme continued rather than
        // restarting in a new player.
        assertTrue(waitFor(screen, () -> state(player) == PlayerState.PLAY));

        // back to anna's profile: the prompt closed without the PIN stops playback
        ProfileManager.getInstance().switchActiveProfileSingle("prf-anna").subscribe();
        // Switching back raises a prompt again.
        PinController.PinEntryDialog second = ParentalPinPlaybackTest.pinPrompt(screen);
        // A new dialog, not the earlier prompt shown a second time.
        assertTrue(second != prompt);
        second.findViewById(R.id.close_parental_control).performClick();
        // Closing the prompt without the PIN ends playback: either the engine is released (null)
        // or it reports CLOSED.
        assertTrue(waitFor(screen, () -> state(player) == null || state(player) == PlayerState.CLOSED));
    }
}
