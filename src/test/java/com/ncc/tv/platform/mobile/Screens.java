package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ncc.tv.platform.start.Start;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Follows the screens the app opens by their links (implicit intents, resolved from the manifest). */
final class Screens {
    private Screens() {
    }

    /** The screen that the activity's next started intent (a link or a class) opens, once settled. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        Start.idle(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
        }
        if (intent.getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new AssertionError("No screen of the manifest handles " + intent);
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return settle(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Lets the app work until the check holds (or ten seconds pass); returns whether it holds. */
    static boolean waitFor(Activity activity, java.util.function.BooleanSupplier check) throws InterruptedException {
        long deadline = java.time.Clock.systemUTC().millis() + 10_000L;
        while (!check.getAsBoolean() && java.time.Clock.systemUTC().millis() < deadline) {
            Start.idle(activity);
        }
        return check.getAsBoolean();
    }

    static Activity settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Start.idle(activity);
        }
        return activity;
    }
}
