package com.ncc.tv.platform.rest;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.ProgramData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.di.AppComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A request through the connector that the started app built (its MobiRestConnector and the GuideAPI
 * interface), to the stand-in server at the app's host setting, and the answer read back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class RestConnectorTest {

    static {
        // the stand-in at the app's host setting
        Start.startServer();
    }

    @Test
    public void guideRequestThroughTheAppsConnectorReadsTheStandInsAnswer() throws Exception {
        Start.startSignedIn("anna@example.com", "harbour-lights");
        MobiRestConnector connector = ((AppComponent.RestComponent) AppManager.dependencies).getMobiRestConnector();
        assertTrue(connector.getSettings().getBaseUrl(), connector.getSettings().getBaseUrl().startsWith("http://127.0.0.1:"));

        long now = System.currentTimeMillis() / 1000L;
        List<ProgramData> programs = connector.getGuideServices()
                .getPrograms("ch-101", now, now + 3 * 3600L).toBlocking().first().programs;

        // the stand-in answers from the request: that channel, programmes overlapping the window
        assertFalse(programs.isEmpty());
        for (ProgramData program : programs) {
            assertEquals("ch-101", program.channel_id);
            assertTrue(program.start_time < now + 3 * 3600L && program.end_time > now);
        }
        ProgramData first = programs.get(0);
        assertEquals(first.name, connector.getGuideServices().getProgramsByIds(first.id).toBlocking().first().programs.get(0).name);

    }
}
