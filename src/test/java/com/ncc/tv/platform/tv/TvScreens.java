package com.ncc.tv.platform.tv;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.connect.tv.TvMainActivity;

import java.util.function.BooleanSupplier;

/** Steps on the TV screens, shared by the TV tests (and usable by other packages' TV tests). */
public final class TvScreens {

    private TvScreens() {
    }

    /**
     * The TV start, then "Sign in" on the main menu with the user's credentials on the sign-in
     * screen it opens; returns the TV activity once signed in (the app then shows Home; Back
     * returns to the main menu).
     */
    public static TvMainActivity signedIn(String user, String password) throws InterruptedException {
        TvMainActivity tv = TvStart.launch(60_000L);
        signIn(tv, user, password);
        return tv;
    }

    /** Selects "Sign in" on the main menu, signs in on the screen it opens and waits for Home. */
    public static void signIn(TvMainActivity tv, String user, String password) throws InterruptedException {
        tv.findViewById(R.id.tv_signin_menu_tab).performClick();
        waitFor(tv, 20_000L, () -> org.robolectric.Shadows.shadowOf(tv).peekNextStartedActivity() != null);
        Activity login = Start.follow(tv, 20_000L);
        ((TextView) login.findViewById(R.id.login_edit_username)).setText(user);
        ((TextView) login.findViewById(R.id.login_edit_passwd)).setText(password);
        login.findViewById(R.id.login_btn_signin).performClick();
        waitFor(tv, 30_000L, () -> login.isFinishing() && tv.navHost.currentFragment != null
                && !(tv.navHost.currentFragment instanceof app.mainmenu.MainMenuFragment)
                && tv.navHost.currentFragment.getView() != null);
        settle(tv);
    }

    /** Back to the main menu (as the Back key from a screen opened from it) and let it settle. */
    public static void backToMenu(TvMainActivity tv) throws InterruptedException {
        tv.navHost.goBack();
        settle(tv);
    }

    /** The Home key: Android sends the app's activity to the background (paused, then stopped). */
    public static void home(TvMainActivity tv) throws InterruptedException {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(tv);
            instrumentation.callActivityOnStop(tv);
        });
        settle(tv);
    }

    /** Clicks the main menu's tab with the view id. */
    public static void selectTab(TvMainActivity tv, int tabId) throws InterruptedException {
        View tab = tv.findViewById(tabId);
        if (tab == null) {
            throw new AssertionError("No tab " + tv.getResources().getResourceEntryName(tabId) + " on " + Start.screenText(tv));
        }
        tab.performClick();
        settle(tv);
    }

    /** Lets the app's main thread and background work run for about a second. */
    public static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Start.idle(activity);
        }
    }

    /** Idles until the check holds, or the time is up; returns whether it holds. */
    public static boolean waitFor(Activity activity, long millis, BooleanSupplier check) throws InterruptedException {
        long deadline = java.time.Clock.systemUTC().millis() + millis;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            if (check.getAsBoolean()) {
                return true;
            }
            Start.idle(activity);
        }
        return check.getAsBoolean();
    }
}
