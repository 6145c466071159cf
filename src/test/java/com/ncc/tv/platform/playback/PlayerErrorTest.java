package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.mediaengine.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.logging.Logger2;
import app.playback.flow.PlaybackFlowController;

import static com.ncc.tv.platform.playback.PlaybackInterruptionTest.state;
import static com.ncc.tv.platform.playback.PlaybackInterruptionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A player error on the phone: the account already plays as many streams as it may
 * (on another device), so the stream is refused; the error offers retry or leave. (A class of its
 * own: its own process, so no stream of another test holds one of the account's places.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class PlayerErrorTest {

    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        // Reset so no refresh time from an earlier test carries over.
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    // A null token sends no Authorization header, and a null body sends no request body. The
    // response body comes back as a UTF-8 string, or "" when there is no stream to read.
    private static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8642" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection's getInputStream throws on status 400 and above, so error responses
        // are read from the error stream and returned as text instead.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
        }
    }

    /** Another device of anna's account takes both of the account's streams; returns their ids. */
    private static List<String> otherDevicePlaysTwoStreams(String[] token) throws Exception {
        // The one-element array works as an out parameter: the caller keeps the access token for
        // the DELETE later. The body uses the password grant with the account's credentials.
        token[0] = com.google.gson.JsonParser.parseString(call("POST", "/identity/v5/oauth2/device/tokens", null,
                "{\"grant_type\":\"password\",\"username\":\"anna@example.com\",\"password\":\"harbour-lights\"}"))
                .getAsJsonObject().get("access_token").getAsString();
        List<String> ids = new ArrayList<>();
        // Two session requests fill the account's stream places. A response without session_id
        // adds nothing, so the list can hold fewer than two ids.
        for (int i = 0; i < 2; i++) {
            com.google.gson.JsonElement id = com.google.gson.JsonParser.parseString(call("POST", "/streams/v1/sessions", token[0],
                    "{\"media_id\":\"live-ch-103\"}")).getAsJsonObject().get("session_id");
            if (id != null) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private static AlertDialog errorAlert(Activity screen) throws InterruptedException {
        // Up to 150 rounds, each idling the screen first; null when no alert is showing by then,
        // which callers assert against.
        for (int i = 0; i < 150; i++) {
            Start.idle(screen);
            // The latest alert can be an older one already closed, hence the isShowing check.
            AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && alert.isShowing()) {
                return alert;
            }
        }
        return null;
    }

    /** Starts playback of what is on now; returns the player screen (which shows the error, not playing). */
    private static MobilePlaybackFragment start(Activity main) throws Exception {
        PlaybackFlowController.resolvePlayback(main, MobilePlaybackTest.onNow(main));
        Activity screen = main;
        // Up to 60 rounds of 500 ms, about 30 s of wall time for the screens to reach the player.
        for (int i = 0; i < 60; i++) {
            screen = Screens.follow(screen, 500L);
            // The profile dialog can come up before the player does; picking it lets the flow go
            // on.
            Screens.pickProfileIfAsked();
            MobilePlaybackFragment fragment = (MobilePlaybackFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                    .findFragmentByTag(MobilePlaybackFragment.TAG);
            if (fragment != null) {
                return fragment;
            }
        }
        throw new AssertionError("no player screen");
    }

    @Test
    public void aPlayerErrorOffersRetryOrLeave() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        String[] token = new String[1];
        // The other device's sessions must exist before playback starts, so that the app's own
        // request is refused.
        List<String> streams = otherDevicePlaysTwoStreams(token);

        // the account plays too many streams: the error is shown; close leaves the player
        MobilePlaybackFragment player = start(main);
        FragmentActivity screen = player.requireActivity();
        AlertDialog error = errorAlert(screen);
        assertNotNull(error);
        // The positive button is the retry action.
        assertEquals(screen.getString(R.string.retry), error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button closes the error, and the player fragment is then removed.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(screen, () -> screen.getSupportFragmentManager().findFragmentByTag(MobilePlaybackFragment.TAG) == null));

        // again; the other device stops one stream, and retry plays
        MobilePlaybackFragment again = start(screen);
        error = errorAlert(screen);
        assertNotNull(error);
        // Deleting the first session frees one place before retry is pressed.
        call("DELETE", "/streams/v1/sessions/" + streams.get(0), token[0], "{}");
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(screen, () -> state(again) == PlayerState.PLAY));
        // A successful retry also dismisses the alert.
        assertFalse(error.isShowing());
    }

    /** A title the catalogue no longer holds fails to load: one retry alert, and the failure is reported once. */
    @Test
    public void aTitleThatFailsToLoadIsShownAndReportedOnce() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        List<String> reported = Collections.synchronizedList(new ArrayList<>());
        // Collects the name of every event reported while the test runs.
        Logger2.getInstance().addConsumer("PlayerErrorTest", event -> reported.add(event.getName()));
        ContentData withdrawn = new ContentData();
        withdrawn.refType = "vod";
        withdrawn.refId = "mov-withdrawn";
        PlaybackFlowController.resolvePlayback(main, withdrawn);
        Activity screen = main;
        // Stops following as soon as any alert exists.
        for (int i = 0; i < 60 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            screen = Screens.follow(screen, 500L);
            Screens.pickProfileIfAsked();
        }
        AlertDialog error = errorAlert(screen);
        assertNotNull(error);
        assertEquals(screen.getString(R.string.retry), error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // waitFor gives false when the condition never holds, so this passes only if at most one
        // "Error" event arrives; the message prints every name reported.
        assertFalse(reported.toString(), waitFor(screen, () -> Collections.frequency(reported, "Error") > 1));
        // Counts every AlertDialog shown during the test: exactly one retry alert.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog).count());
    }
}
