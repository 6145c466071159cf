package com.ncc.tv.platform.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps on the sign-in screen and its alerts, shared by the sign-in tests. */
final class Login {

    private Login() {
    }

    /** Types the user name and password and taps "Sign in". */
    static void signIn(Activity screen, String user, String password) throws InterruptedException {
        ((TextView) screen.findViewById(R.id.login_edit_username)).setText(user);
        ((TextView) screen.findViewById(R.id.login_edit_passwd)).setText(password);
        screen.findViewById(R.id.login_btn_signin).performClick();
        Start.idle(screen);
    }

    /** The alert that the app shows next (waits up to 20 s), or null. */
    static AlertDialog waitForAlert(Activity screen) throws InterruptedException {
        long deadline = java.time.Clock.systemUTC().millis() + 20_000L;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            Start.idle(screen);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Ends what a test leaves running: the app goes to the background (its startup sequence stops)
     * and a sign-in screen still waiting for credentials is closed, so the login thread (one per
     * process) is free for the next test.
     */
    static void release() {
        dismissAlert();
        Activity current = com.symerex.client.connect.core.AppManager.getCurrentActivity();
        try {
            if (current != null && !current.isDestroyed()) {
                android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
                instrumentation.runOnMainSync(() -> {
                    instrumentation.callActivityOnPause(current);
                    instrumentation.callActivityOnStop(current);
                });
            }
        } catch (RuntimeException e) {
            // already stopped
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new android.content.Intent("symerex.intent.action.LOGIN_SCREEN_CANCELLED"));
        for (int i = 0; i < 10; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Closes the alert that is showing, so that the next one can show. */
    static void dismissAlert() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
    }

    /** The app goes to the background (its screen stops) and comes back to it. */
    static Activity backgroundAndForeground(Activity screen) throws InterruptedException {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
        });
        Start.idle(screen);
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnRestart(screen);
            instrumentation.callActivityOnStart(screen);
            instrumentation.callActivityOnResume(screen);
        });
        return Start.follow(screen, 30_000L);
    }

    /** Lets the app run until the condition holds (at most 30 s). */
    static void waitUntil(Activity screen, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = java.time.Clock.systemUTC().millis() + 30_000L;
        while (!condition.getAsBoolean() && java.time.Clock.systemUTC().millis() < deadline) {
            Start.idle(screen);
        }
    }


    /** Calls back for every activity the app creates. */
    static final class OnCreated implements android.app.Application.ActivityLifecycleCallbacks {
        private final java.util.function.Consumer<Activity> callback;

        OnCreated(java.util.function.Consumer<Activity> callback) {
            this.callback = callback;
        }

        @Override
        public void onActivityCreated(Activity activity, android.os.Bundle state) {
            callback.accept(activity);
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

}
