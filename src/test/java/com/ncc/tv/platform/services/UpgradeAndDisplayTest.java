/*
 * Sends Android broadcasts to the app and checks what it keeps. The upgrade test seeds
 * PreferenceStore with a previous version and an upgrade start time, lets the package-replaced
 * receiver record a finish time, then launches the app and reads the upgrade info from Logger2.
 * The display test replaces HDMIListener's static listener with a counter and checks the
 * connection flag after each broadcast.
 */
package com.ncc.tv.platform.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.util.HDMIListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicInteger;

import app.content.loader.PreferenceStore;
import app.logging.Logger2;
import app.time.Clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system's "package replaced" broadcast records when the upgrade finished; the next start
 * reports how long the upgrade took. From its start the app follows external displays (HDMI).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class UpgradeAndDisplayTest {

    @Test
    public void theUpgradeTimeIsReportedAtTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance();
        // the upgrade screen sent the user to the store 7 s ago, from version 0.9.0
        store.editor.putString("LAST_LAUNCHED_APP_VERSION", "0.9.0")
                .putLong("app_upgrade_start_timestamp", Clock.serverTimeMillis() - 7_000L).commit();
        // Addressed to the app's own package, so only this app's receiver gets it, before any
        // screen exists.
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The finish time must be within the last 5 s, which fails on a missing (0) value yet
        // allows a slow receiver.
        assertTrue(store.prefs.getLong("app_upgrade_finish_timestamp", 0L) >= Clock.serverTimeMillis() - 5_000L);

        Start.launch(60_000L);

        assertEquals("0.9.0", Logger2.getInstance().upgradeInfo.AppPreviousVersion);
        // Start is stored 7000 ms before now and the finish at about now, so the difference in
        // whole seconds is 7; 6 is accepted as well.
        String seconds = Logger2.getInstance().upgradeInfo.AppUpgradeDuration;
        assertTrue(seconds, seconds.equals("7") || seconds.equals("6"));
        // The -1 default shows the key is still present, reset to 0 after the report, and the
        // stored version no longer reads 0.9.0.
        assertEquals(0L, store.prefs.getLong("app_upgrade_finish_timestamp", -1L));
        assertNotEquals("0.9.0", store.prefs.getString("LAST_LAUNCHED_APP_VERSION", ""));
    }

    @Test
    public void externalDisplaysAreFollowedFromTheStart() throws Exception {
        Activity screen = Start.launch(60_000L);
        HDMIListener hdmi = HDMIListener.registered;
        assertNotNull(hdmi);
        assertFalse(hdmi.isConnected());
        AtomicInteger changes = new AtomicInteger();
        HDMIListener.listener = changes::incrementAndGet;

        screen.sendBroadcast(new Intent("android.intent.action.HDMI_PLUG").putExtra("state", 1));
        Start.idle(screen);
        assertTrue(hdmi.isConnected());
        screen.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0));
        Start.idle(screen);
        assertFalse(hdmi.isConnected());
        // a Samsung wireless display: connected on 3 or 5, off on 1, other states leave it
        screen.sendBroadcast(new Intent("com.samsung.wfd.STATE_CHANGED").putExtra("wfd_state", 5));
        Start.idle(screen);
        assertTrue(hdmi.isConnected());
        screen.sendBroadcast(new Intent("com.samsung.wfd.STATE_CHANGED").putExtra("wfd_state", 2));
        Start.idle(screen);
        assertTrue(hdmi.isConnected());
        screen.sendBroadcast(new Intent("com.samsung.wfd.STATE_CHANGED").putExtra("wfd_state", 1));
        Start.idle(screen);
        assertFalse(hdmi.isConnected());
        // Five broadcasts follow the counter and five calls are expected, so the wfd state 2
        // broadcast, which leaves the flag true, is counted as well.
        assertEquals(5, changes.get());
    }
}
