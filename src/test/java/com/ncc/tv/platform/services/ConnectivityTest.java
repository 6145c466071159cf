/*
 * Drives the app's network handling under Robolectric: each test starts the app with Start.launch,
 * changes shadowed connectivity or system settings, sends the matching broadcast and idles so the
 * app's receivers run before the assertions. The first test registers a NetworkManager listener
 * and follows a Wi-Fi loss and a cellular gain into the listener's list, the log context, the
 * crash keys and the IPv6 flag, then turns on airplane mode. The second sets a system property for
 * the whole start and clears it in a finally block.
 */
package com.ncc.tv.platform.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.mobile.MainShellActivity;
import com.symerex.client.connect.core.util.NetworkManager;
import com.symerex.client.crashlytics.Crashlytics;
import com.symerex.client.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import app.recents.network.ConnectivityState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From its start the app follows the network: the connectivity broadcasts reach its listeners
 * with the network type, a new network asks for a new IPv6 probe (run by the startup sequence),
 * and airplane mode on a phone brings up its alert; outside the service area the start stops.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class ConnectivityTest {

    /**
     * Gives the active network only the given transport, plus the internet capability when asked;
     * Wi-Fi without it is read by the app as disconnected, as the test shows. The broadcast makes
     * the app re-read the state, and the idle lets its listeners run before the caller asserts.
     */
    private static void network(Activity screen, int transport, boolean internet) throws InterruptedException {
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.idle(screen);
    }

    @Test
    public void networkChangesReachTheAppFromItsStart() throws Exception {
        Activity screen = Start.launch(60_000L);
        NetworkManager networkManager = NetworkManager.getInstance();
        assertTrue(networkManager.isNetworkConnected());
        // the startup sequence probed IPv6 for this network
        assertFalse(networkManager.getIpv6CheckRequired());
        assertTrue(ConnectivityState.Companion.isIPv6Allowed());
        assertTrue(Logger2.getLog().eventContext.userInfo.SupportsIpv6);

        List<String> events = new ArrayList<>();
        networkManager.addNetworkChangeListener(new NetworkManager.NetworkChangeListener() {
            @Override
            public void onNetworkConnected(NetworkUtil.NetworkInfo networkInfo) {
                events.add("connected " + networkInfo.networkType.getValue());
            }

            @Override
            public void onNetworkDisconnected() {
                events.add("disconnected");
            }
        });
        // The expected list fixes both count and order: exactly one disconnect for the Wi-Fi
        // without internet, then one connect carrying the type cellular.
        network(screen, NetworkCapabilities.TRANSPORT_WIFI, false);
        assertFalse(networkManager.isNetworkConnected());
        network(screen, NetworkCapabilities.TRANSPORT_CELLULAR, true);
        assertEquals("[disconnected, connected cellular]", events.toString());
        assertEquals("cellular", Logger2.getLog().eventContext.deviceInfo.DeviceNetworkType);
        assertEquals("cellular", Crashlytics.getCustomKey("network_type"));
        assertTrue("the new network needs its own IPv6 probe", networkManager.getIpv6CheckRequired());

        // Written before the broadcast, which is sent with no extra, so the setting is where the
        // app finds the new mode.
        Settings.Global.putInt(screen.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        screen.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // The alert can come after background work, so up to 20 idle rounds (about 50 ms of sleep
        // each) are tried, stopping at the first dialog found.
        AlertDialog alert = null;
        for (int i = 0; i < 20 && alert == null; i++) {
            Start.idle(screen);
            alert = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(alert);
        assertTrue(alert.isShowing());
    }

    /**
     * Started outside the service area (the stand-in sees the app at an address its geofence
     * blocks), the start stops at the location alert; dismissed, the start goes no further.
     */
    @Test
    public void outsideTheServiceAreaTheStartStopsAtTheLocationAlert() throws Exception {
        // Set before Start.launch so it holds for the whole start; the finally block clears it
        // even when an assertion fails, so later tests in this JVM start without it.
        System.setProperty("standin.client.ip", "203.0.113.7");
        try {
            Activity screen = Start.launch(60_000L);
            assertTrue(Tv.waitFor(screen, 20_000L, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(screen.getString(R.string.alert_location_invalid_country_message), shadowOf(alert).getTitle().toString());
            // After the positive button, the wait's check never holds, so it simply idles for the
            // full 2 s, giving any further start time to happen before the current activity is
            // checked.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Tv.waitFor(screen, 2_000L, () -> false);
            assertEquals(MainShellActivity.class, AppManager.getCurrentActivity().getClass());
        } finally {
            System.clearProperty("standin.client.ip");
        }
    }
}
