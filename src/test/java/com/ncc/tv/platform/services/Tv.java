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
