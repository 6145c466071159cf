package com.ncc.tv.platform.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import com.symerex.client.vending.VendingManager;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server on 127.0.0.1, then starts the app as
 * Android would, from the manifest's Application and its launcher activity, follows the screens
 * the startup sequence opens, prints the text of the screen it ends on and saves a PNG of it
 * (target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class Start {

    static {
        // the app log (startup tasks ...) goes to the console
        System.setProperty("robolectric.logging", "stdout");
        startServer();
    }

    /** The stand-in that this JVM started, null when another run serves the port. */
    public static StandInServer server;

    /** The stand-in answers at the port of the app's host setting; started once per JVM. */
    public static synchronized void startServer() {
        if (System.getProperty("start.server.url") != null) {
            return;
        }
        try {
            server = StandInServer.start(StandInServer.DEFAULT_PORT, StandInServer.findDataDir());
            server.setVerbose(true);
            System.setProperty("start.server.url", server.getUrl());
            System.out.println("Stand-in server at " + server.getUrl());
        } catch (IOException e) {
            // another run (or a started run.sh) serves the port already
            System.setProperty("start.server.url", "http://127.0.0.1:" + StandInServer.DEFAULT_PORT);
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch(60_000L);
        System.out.println("== Screen: " + screen.getClass().getName());
        for (String text : screenText(screen)) {
            System.out.println("   " + text);
        }
        File png = saveScreenshot(screen, new File("target/start-screen.png"));
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Starts the launcher activity of the app's manifest and follows the activities the app
     * starts, until one stays (no further activity within the wait), or the time is up.
     */
    public static Activity launch(long timeoutMillis) throws InterruptedException {
        releaseLoginThread();
        Context context = RuntimeEnvironment.getApplication();
        prepareDevice(context);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        return follow(start(intent), timeoutMillis);
    }

    /**
     * Starts the app from its launcher and signs in on its sign-in screen as a user of the
     * stand-in's data set; returns the screen that the startup sequence leads to then (MainActivity).
     */
    public static Activity startSignedIn(String user, String password) throws InterruptedException {
        Activity screen = launch(60_000L);
        Context context = screen.getApplicationContext();
        ((TextView) screen.findViewById(id(context, "login_edit_username"))).setText(user);
        ((TextView) screen.findViewById(id(context, "login_edit_passwd"))).setText(password);
        screen.findViewById(id(context, "login_btn_signin")).performClick();
        // the sign-in's requests run in the background, and on a busy machine the sign-in screen
        // can stay still for a while: follow until it is left, or an alert on it tells why not
        long deadline = java.time.Clock.systemUTC().millis() + 60_000L;
        Activity next = follow(screen, 60_000L);
        while (next == screen && !alertShown() && java.time.Clock.systemUTC().millis() < deadline) {
            next = follow(screen, Math.max(1L, deadline - java.time.Clock.systemUTC().millis()));
        }
        return next;
    }

    private static boolean alertShown() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** Follows the activities that the app starts from the given one, until one stays. */
    public static Activity follow(Activity current, long timeoutMillis) throws InterruptedException {
        // wall-clock time: Robolectric answers System.currentTimeMillis() with its paused clock
        long deadline = java.time.Clock.systemUTC().millis() + timeoutMillis;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            idle(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== Opens " + next.getComponent().getClassName());
                current = start(next);
                continue;
            }
            if (!current.isFinishing() && settled(current)) {
                return current;
            }
        }
        return current;
    }

    /**
     * The app's one "Login thread" is static: when an earlier test of this JVM ended on the
     * sign-in screen, it still waits there for credentials, and every sign-in task of this test
     * would queue behind it. Interrupting the wait cancels that old prompt, as leaving the
     * screen would.
     */
    public static void releaseLoginThread() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getMethodName().equals("promptForUserCredentials")) {
                    thread.getKey().interrupt();
                    break;
                }
            }
        }
    }

    /** The packages bought on the device (the store's purchases, as the app keeps them); before the sign-in. */
    public static void buy(String... skus) {
        RuntimeEnvironment.getApplication().getSharedPreferences(VendingManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(VendingManager.KEY_PURCHASED_SKUS, new HashSet<>(Arrays.asList(skus))).commit();
    }

    /** The device as at home: its own device id, on Wi-Fi. */
    public static void prepareDevice(Context context) {
        // a device has its own id; the host's is unset
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4a60");
        // its user has allowed location when the app first asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        connectWifi(context);
    }

    /** The device is on a Wi-Fi network with internet access, as a phone or TV at home. */
    public static void connectWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** The current screen is kept once it has started nothing for a few idle rounds. */
    private static boolean settled(Activity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle(activity);
            if (shadowOf(activity).peekNextStartedActivity() != null) {
                return false;
            }
        }
        return !isSplash(activity);
    }

    private static boolean isSplash(Activity activity) {
        Context context = activity.getApplicationContext();
        String startup = context.getString(context.getResources().getIdentifier("startup_activity", "string", context.getPackageName()));
        return activity.getClass().getName().equals(startup);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity class for " + intent, e);
        }
    }

    /** Lets the app's background work and the main thread run for a while. */
    public static void idle(Activity activity) throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(50L);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts shown on the activity, top to bottom. */
    public static List<String> screenText(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A single-top link to the screen in front goes to that screen (onNewIntent), as on Android; true when it went. */
    public static boolean deliverToFront(Activity current, Intent next, android.content.pm.ActivityInfo target) {
        if (((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || target.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP)
                && current.getClass().getName().equals(target.name)) {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(current, next);
            return true;
        }
        return false;
    }

    public static File saveScreenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
