package com.ncc.tv.platform.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV start command (README): starts the stand-in server, then the app on a television as the
 * TV launcher would, from the manifest's LEANBACK_LAUNCHER activity; waits for the startup
 * sequence and the main menu, prints the screen's text and saves a PNG (target/tv-start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvStart {

    static {
        System.setProperty("robolectric.logging", "stdout");
        Start.startServer();
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch(60_000L);
        System.out.println("== Screen: " + screen.getClass().getName());
        for (String text : Start.screenText(screen)) {
            System.out.println("   " + text);
        }
        File png = Start.saveScreenshot(screen, new File("target/tv-start-screen.png"));
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Starts the manifest's TV launcher activity and idles until the main menu is up, or the time
     * is up.
     */
    public static TvMainActivity launch(long timeoutMillis) throws InterruptedException {
        Start.releaseLoginThread();
        Context context = RuntimeEnvironment.getApplication();
        Start.prepareDevice(context);
        Intent intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest names no LEANBACK_LAUNCHER activity");
        }
        TvMainActivity activity = Robolectric.buildActivity(TvMainActivity.class, intent).setup().get();
        // wall-clock time: Robolectric answers System.currentTimeMillis() with its paused clock
        long deadline = java.time.Clock.systemUTC().millis() + timeoutMillis;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50L);
            if (activity.started && activity.navHost.currentFragment != null
                    && activity.navHost.currentFragment.getView() != null) {
                for (int i = 0; i < 20; i++) {
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    Thread.sleep(50L);
                }
                break;
            }
        }
        return activity;
    }
}
