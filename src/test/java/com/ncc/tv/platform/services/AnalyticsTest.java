package com.ncc.tv.platform.services;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.crashlytics.Crashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.logging.Logger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's analytics events (app launch, screens viewed) reach the registered analytics
 * consumers while the user shares viewership data, and crash reports carry the device, the
 * server and, on a crash, the memory and thread figures.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class AnalyticsTest {

    @Test
    public void eventsAndCrashReportsOfTheApp() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        Logger2.getInstance().addConsumer("AnalyticsTest", event -> events.add(event.getName()
                + (event.getPayload().toString().contains("screen_name") ? " " + event.getPayload() : "")));

        Start.startSignedIn("anna@example.com", "harbour-lights");
        System.out.println("== events " + events);
        assertTrue(events.toString(), events.contains("App Launch"));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("Viewed Screen") && e.contains("Sign In")));

        // recorded as the app starts (the device id of the host is set only after that, by the test)
        assertNotNull(Crashlytics.getCustomKey("device_serial"));
        assertNotNull(Crashlytics.getCustomKey("server"));

        // the user declines sharing viewership data: no events for the consumers
        Logger2.getInstance().setSharingPreferences(false);
        int before = events.size();
        Logger2.getInstance().eventTracker.events.onNext(new com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent("Test"));
        assertEquals(before, events.size());
        Logger2.getInstance().setSharingPreferences(true);

        int errors = Collections.frequency(events, "Error");
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (Throwable passedOn) {
            // the handler hands the crash on to the one before it
        }
        assertTrue(Crashlytics.getCustomKey("memory_usage"), Crashlytics.getCustomKey("memory_usage").matches("Total/Used/Free Mb: \\d+/\\d+/\\d+"));
        assertTrue(Integer.parseInt(Crashlytics.getCustomKey("thread_count")) > 0);
        assertTrue("the crash is reported as an error event", Collections.frequency(events, "Error") > errors);
    }
}
