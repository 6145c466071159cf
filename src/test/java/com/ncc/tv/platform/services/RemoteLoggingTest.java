package com.ncc.tv.platform.services;

import android.app.Activity;

import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.connect.core.log.RemoteLoggerAppender;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager;
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;

import app.content.loader.SharedPrefsManager;
import app.logging.Logger2;
import app.logging.remote.RemoteLoggingConfigSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * At start the app fetches the remote logging configuration (for its partner, or before sign-in
 * for this device) from the core service, stores and applies it. Remote logging is on for a
 * device or partner on the configuration's list: the app's log then goes to the remote log server
 * that the client config names, from the configured level up and without the excluded tags.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class RemoteLoggingTest {

    private static final String DEVICE = "5f3a9c2e7b1d4a60";

    private static String receivedLines() throws Exception {
        try (InputStream in = new URL(System.getProperty("start.server.url") + "/logging/v1/lines?device_id=" + DEVICE).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean appenderOn() {
        return Logger.getRootLogger().getAppender(RemoteLoggerAppender.TAG) != null;
    }

    private static void apply(Activity screen, RemoteLoggingConfigData.RemoteLoggingConfig config) {
        RemoteLoggingConfigSaver.INSTANCE.call(new RemoteLoggingConfigData(config));
        RemoteLoggingManager.INSTANCE.updateLogging(screen, "mobile", false);
    }

    /**
     * The TV start asks for the configuration of the partner that the client configuration names;
     * the partner is on its own list, so the app's log goes to the remote log server from the
     * start, from the partner's level up.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void thePartnersConfigurationIsFetchedAndAppliedAtStart() throws Exception {
        Activity screen = TvStart.launch(60_000L);

        RemoteLoggingConfigData.RemoteLoggingConfig config = RemoteLoggingManager.getRemoteLoggingConfig();
        assertNotNull(config);
        assertEquals("harbourtel", config.partner_id);
        assertEquals(RemoteLoggingConfigData.LogLevel.warn, config.log_level);
        assertEquals(Collections.singleton("okhttp"), config.exclusion_list);
        assertTrue(SharedPrefsManager.getInstance().prefs.getString("remote_logging_config", "").contains("harbourtel"));
        assertTrue(appenderOn());
        assertTrue(SharedPrefsManager.getInstance().prefs.getBoolean("remote_logging_enabled", false));

        Logger2.getInstance().log("RemoteLoggingTest", EventConstants.LogLevel.ERROR, "logged on the TV");
        assertTrue(Tv.waitFor(screen, 10_000L, () -> {
            try {
                return receivedLines().contains("logged on the TV");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void aListedDeviceSendsItsLogUntilTheListChanges() throws Exception {
        Activity screen = Start.launch(60_000L);

        apply(screen, new RemoteLoggingConfigData.RemoteLoggingConfig(DEVICE, null, null,
                new HashSet<>(Collections.singleton("OkHttp"))));
        assertEquals("a missing level becomes debug", RemoteLoggingConfigData.LogLevel.debug,
                RemoteLoggingManager.getRemoteLoggingConfig().log_level);
        apply(screen, new RemoteLoggingConfigData.RemoteLoggingConfig(DEVICE, null, RemoteLoggingConfigData.LogLevel.warn,
                new HashSet<>(Collections.singleton("OkHttp"))));
        assertTrue(appenderOn());
        assertTrue(SharedPrefsManager.getInstance().prefs.getBoolean("remote_logging_enabled", false));

        Logger2.getInstance().log("RemoteLoggingTest", EventConstants.LogLevel.INFO, "below the level");
        Logger2.getInstance().log("OkHttp", EventConstants.LogLevel.ERROR, "an excluded tag");
        Logger2.getInstance().log("RemoteLoggingTest", EventConstants.LogLevel.ERROR, "the remote log gets this");
        assertTrue(Tv.waitFor(screen, 10_000L, () -> {
            try {
                return receivedLines().contains("the remote log gets this");
            } catch (Exception e) {
                return false;
            }
        }));
        String lines = receivedLines();
        assertFalse(lines.contains("below the level"));
        assertFalse(lines.contains("an excluded tag"));

        // another partner's list: off again
        apply(screen, new RemoteLoggingConfigData.RemoteLoggingConfig(null, "summit", null, new HashSet<>()));
        assertFalse(appenderOn());
        assertFalse(SharedPrefsManager.getInstance().prefs.getBoolean("remote_logging_enabled", true));
    }
}
