package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.ncc.tv.platform.start.Start;

import app.marketing.playback.PinController;
import app.playback.flow.PlaybackFlowController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Restricted content (anna's account has parental control on, PIN 1234) plays only
 * after the parental PIN. The restricted programme is Lantern Cinema's late "Midnight Screening"
 * (TV-MA) of yesterday, watched again (catch-up).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class ParentalPinPlaybackTest {

    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    /** Yesterday's "Midnight Screening" (TV-MA) on ch-102, by its programme id. */
    static ContentData restrictedProgramme() {
        long now = java.time.Clock.systemUTC().millis() / 1000L;
        long yesterday = now - Math.floorMod(now, 86400L) - 86400L;
        ContentData reference = new ContentData();
        reference.refType = "program";
        reference.refId = "ch-102-" + (yesterday + 23 * 3600L + 30 * 60L);
        return reference;
    }

    /** Follows the screens (picking the profile asked for) until the PIN prompt shows; returns it. */
    static PinController.PinEntryDialog pinPrompt(Activity screen) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            screen = Screens.follow(screen, 500L);
            Screens.pickProfileIfAsked();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof PinController.PinEntryDialog && dialog.isShowing()) {
                return (PinController.PinEntryDialog) dialog;
            }
        }
        throw new AssertionError("no PIN prompt; latest dialog " + ShadowDialog.getLatestDialog());
    }

    static AlertDialog alert(Activity screen, Dialog above) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Start.idle(screen);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && alert != above && alert.isShowing()) {
                return alert;
            }
        }
        return null;
    }

    @Test
    public void restrictedProgrammePlaysAfterTheRightPin() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, restrictedProgramme());
        PinController.PinEntryDialog prompt = pinPrompt(main);
        // the prompt asks for the PIN to play (not for a new one)
        assertEquals("Enter your PIN to play", ((TextView) prompt.findViewById(R.id.parental_check_title)).getText().toString());
        assertTrue(prompt.getWindow().getDecorView().getWidth() > main.getWindow().getDecorView().getWidth() * 3 / 4);
        EditText pin = prompt.findViewById(R.id.pin_enforcement_overlay_txt);

        // a wrong PIN: the identity service refuses it, the prompt stays for another try
        pin.setText("9999");
        AlertDialog refused = alert(main, null);
        assertNotNull(refused);
        assertEquals(main.getString(R.string.pin_incorrect_title), shadowOf(refused).getTitle().toString());
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MobilePlaybackFragment.TAG));
        refused.dismiss();
        Start.idle(main);
        assertTrue(prompt.isShowing());

        // the right PIN: the prompt closes and the programme plays (catch-up, from its channel's stream)
        pin.setText("1234");
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        assertFalse(prompt.isShowing());
        assertEquals("Midnight Screening", player.mediaSession.getContent().getDisplayTitle());
        assertTrue(player.player.player.engine.getUrl(), player.player.player.engine.getUrl().contains("ch-102"));
    }

    @Test
    public void closingThePinPromptPlaysNothing() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        PlaybackFlowController.resolvePlayback(main, restrictedProgramme());
        PinController.PinEntryDialog prompt = pinPrompt(main);
        prompt.findViewById(R.id.close_parental_control).performClick();
        Activity screen = Screens.follow(main, 3000L);
        assertFalse(prompt.isShowing());
        // closing it was the user's answer: no error alert follows
        assertNull(alert(screen, null));
        assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(MobilePlaybackFragment.TAG));
    }
}
