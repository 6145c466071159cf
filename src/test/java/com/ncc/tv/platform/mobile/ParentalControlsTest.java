/*
 * Drives the parental-control options fragment of a signed-in account in Robolectric with a paused
 * looper. Each test starts the main screen signed in, adds ParentalControlOptionFragment over the
 * content view, and clicks its rows. PIN entry goes through enterPin, which types into the latest
 * dialog and then settles, so the next dialog of the chain is showing for the following call.
 * StandInRequests.record is called before startup so that the PIN requests sent during the test
 * can be matched afterwards.
 */
package com.ncc.tv.platform.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.parental.ParentalControlOptionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.parental.ChangePinDialog;
import app.parental.ConfirmPinDialog;
import app.parental.CreatePinDialog;
import app.parental.TogglePinDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The parental control options of a signed-in account (ben: PIN 0000, controls off). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class ParentalControlsTest {

    /**
     * Returns the dialog the PIN was typed into, not the one the typing leads to. The settle
     * afterwards lets that dialog react, so a following call finds its successor as the latest
     * dialog.
     */
    private static Dialog enterPin(FragmentActivity screen, String pin) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pin_enforcement_overlay_txt)).setText(pin);
        Screens.settle(screen);
        return dialog;
    }

    @Test
    public void changePinCreateAndConfirmANewOne() throws Exception {
        StandInRequests.record();
        FragmentActivity main = (FragmentActivity) Start.startSignedIn("ben@example.com", "summit-peak");
        ParentalControlOptionFragment options = new ParentalControlOptionFragment();
        // commitNow runs the transaction synchronously, so requireView below already has a view to
        // search.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, options).commitNow();
        Switch restrict = options.requireView().findViewById(R.id.restricted_mature_content_switch);
        // The account starts with the mature-content restriction switched off.
        assertFalse(restrict.isChecked());

        // change the PIN: the current one, then the new one twice
        options.requireView().findViewById(R.id.change_pin_txt).performClick();
        // Each assertion names the dialog that received the PIN: the current PIN goes to
        // ChangePinDialog, the new one to CreatePinDialog, and the same new one again to
        // ConfirmPinDialog.
        assertTrue(enterPin(main, "0000") instanceof ChangePinDialog);
        assertTrue(enterPin(main, "2468") instanceof CreatePinDialog);
        assertTrue(enterPin(main, "2468") instanceof ConfirmPinDialog);
        // The trailing space keeps the pattern to the bare PIN path, so the validate request is
        // not counted. The first such update must have answered 204.
        assertTrue(StandInRequests.matching("PUT /identity/v5/account/pin ").get(0).endsWith("-> 204"));
    }

    @Test
    public void aWrongCurrentPinOrAMismatchedConfirmationKeepsThePin() throws Exception {
        StandInRequests.record();
        FragmentActivity main = (FragmentActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        ParentalControlOptionFragment options = new ParentalControlOptionFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, options).commitNow();
        // Recorded lines are never cleared and carry over from earlier tests, so the count taken
        // here is the baseline for the last check.
        int updates = StandInRequests.matching("PUT /identity/v5/account/pin ").size();
        options.requireView().findViewById(R.id.change_pin_txt).performClick();
        enterPin(main, "9999");
        // A wrong current PIN must not move the flow on to CreatePinDialog, and the validate
        // request must have answered with a 4xx status.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CreatePinDialog);
        assertFalse(StandInRequests.matching("pin/validate -> 4").isEmpty());

        options.requireView().findViewById(R.id.change_pin_txt).performClick();
        enterPin(main, "1234");
        // Here 1234 is accepted as the current PIN, since the next entry lands in CreatePinDialog;
        // the confirmation then gets 2222 against the new 1111.
        assertTrue(enterPin(main, "1111") instanceof CreatePinDialog);
        assertTrue(enterPin(main, "2222") instanceof ConfirmPinDialog);
        // An unchanged count shows that neither the wrong PIN nor the mismatched confirmation sent
        // a PIN update.
        assertEquals(updates, StandInRequests.matching("PUT /identity/v5/account/pin ").size());
    }

    @Test
    public void forgotPinOpensTheProvidersHelpPage() throws Exception {
        FragmentActivity main = (FragmentActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        ParentalControlOptionFragment options = new ParentalControlOptionFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, options).commitNow();
        // Clears the activities started during sign-in, so getNextStartedActivity returns the one
        // the tap starts.
        org.robolectric.Shadows.shadowOf(main).clearNextStartedActivities();
        options.requireView().findViewById(R.id.forgot_pin_txt).performClick();
        Intent page = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(page);
        // The help page opens as an ACTION_VIEW intent for the exact address, not as one of the
        // app's own screens.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.example.com/forgot-pin", page.getDataString());
    }
}
