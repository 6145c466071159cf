/*
 * Helpers follow the screens the app opens and answer its dialogs. follow repeatedly idles the
 * current activity and checks for a started intent. An implicit intent is resolved through the
 * package manager, given its component, and then either delivered to the front activity by
 * Start.deliverToFront or built as a new activity; Start.follow then continues for the time left.
 * pickProfileIfAsked and pickProfile click the first row of a showing profile dialog's list, found
 * by a depth-first search. collectTexts gathers the non-empty TextView texts in depth-first order.
 */
package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.ncc.tv.platform.start.Start;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.parental.ProfileSelectionDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Follows the screens the app opens through its own links (implicit VIEW intents such as
 * "tvplatform://app/live?..."), resolved by the manifest as Android resolves them, then as Start.follow.
 */
final class Screens {
    private Screens() {
    }

    static Activity follow(Activity current, long timeoutMillis) throws InterruptedException {
        // The deadline uses wall time, not the looper's virtual clock.
        long deadline = java.time.Clock.systemUTC().millis() + timeoutMillis;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            Start.idle(current);
            // Peeking leaves the intent queued, so explicit intents are left for Start.follow to
            // take.
            Intent next = shadowOf(current).peekNextStartedActivity();
            if (next == null) {
                // Returns early, before the deadline, when no screen is pending.
                return current;
            }
            if (next.getComponent() == null) {
                // Removes the implicit intent from the queue so the next round does not resolve it
                // again.
                shadowOf(current).getNextStartedActivity();
                ResolveInfo target = current.getPackageManager().resolveActivity(next, 0);
                if (target == null) {
                    throw new AssertionError("no screen for " + next);
                }
                next.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                System.out.println("== Opens " + next.getComponent().getClassName() + " for " + next.getData());
                // A false result means the target could not take it in front, so a new activity is
                // built.
                if (!Start.deliverToFront(current, next, target.activityInfo)) {
                    current = start(next);
                }
            }
            // max keeps the timeout at least 1 ms even once the deadline has passed.
            current = Start.follow(current, Math.max(1L, deadline - java.time.Clock.systemUTC().millis()));
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // setup takes the activity through create, start and resume; a class the manifest
            // names but the classpath lacks becomes an IllegalStateException.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks the first profile in the profile dialog that playback asks for, when it asks. */
    static void pickProfileIfAsked() {
        // The latest dialog may be null or of another kind; then nothing is picked.
        pickProfile(ShadowDialog.getLatestDialog());
    }

    /** Picks the first profile when the dialog is a profile dialog that shows. */
    static void pickProfile(Dialog dialog) {
        if (dialog instanceof ProfileSelectionDialog && dialog.isShowing()) {
            ListView list = findList(dialog.getWindow().getDecorView());
            // Clicks position 0 with id 0, the first profile.
            list.performItemClick(list, 0, 0L);
        }
    }

    static void collectTexts(android.view.View view, java.util.List<String> texts) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the first ListView in depth-first order, or null when there is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
