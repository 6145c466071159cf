package com.ncc.tv.platform.services;

import android.app.Activity;
import android.widget.TextView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.connect.tv.TvMainActivity;

import static org.robolectric.Shadows.shadowOf;

/** The TV start with a user signed in on the sign-in screen it asks for. */
final class Tv {

    private Tv() {
    }

    /** Starts the TV app, signs in when it asks, and waits for the main menu. */
    static TvMainActivity signedIn(String user, String password) throws InterruptedException {
        TvMainActivity tv = TvStart.launch(3_000L);
        if (!tv.started) {
            // the startup sequence asks for the sign-in screen
            waitFor(tv, 30_000L, () -> shadowOf(tv).peekNextStartedActivity() != null);
            Activity login = Start.follow(tv, 30_000L);
            ((TextView) login.findViewById(R.id.login_edit_username)).setText(user);
            ((TextView) login.findViewById(R.id.login_edit_passwd)).setText(password);
            login.findViewById(R.id.login_btn_signin).performClick();
            long deadline = java.time.Clock.systemUTC().millis() + 60_000L;
            while (!tv.started && java.time.Clock.systemUTC().millis() < deadline) {
                Start.idle(tv);
            }
            for (int i = 0; i < 20; i++) {
                Start.idle(tv);
            }
        }
        return tv;
    }

    /** Idles until the check holds, or the time is up; returns whether it holds. */
    static boolean waitFor(Activity activity, long millis, java.util.function.BooleanSupplier check) throws InterruptedException {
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
