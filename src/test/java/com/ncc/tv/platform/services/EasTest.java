package com.ncc.tv.platform.services;

import android.app.Activity;

import com.ncc.tv.platform.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Emergency alerts on the phone: while the app is in the foreground with a signed-in profile it
 * asks the EAS service for the alerts of the profile's county and downloads an alert's audio.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class EasTest {

    @Test
    public void alertsAreFetchedInTheForegroundWithTheirAudio() throws Exception {
        Activity screen = Start.startSignedIn("anna@example.com", "harbour-lights");
        File audio = new File(screen.getCacheDir(), "eas/EAS_ALERT.wav");
        assertTrue(Tv.waitFor(screen, 15_000L, audio::isFile));
        byte[] wav = Files.readAllBytes(audio.toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertTrue(wav.length > 1000);
    }
}
