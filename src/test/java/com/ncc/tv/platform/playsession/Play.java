/*
 * Helpers that drive the phone app from a playback request to a playing player under Robolectric,
 * following each screen the app opens. follow is the core: it idles the current activity and takes
 * each pending activity start. An intent with no component is resolved through the package manager
 * and either delivered to an activity already at the front or built fresh, so the returned
 * activity may differ from the one passed in. playing and alert call follow and pickProfileIfAsked
 * in turns until their condition holds or their time runs out. All dialog checks read
 * Robolectric's most recent dialog, which is global, so the activity passed in only decides what
 * gets idled.
 */
package com.ncc.tv.platform.playsession;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.parental.ProfileSelectionDialog;
import player.session.content.ContentRepository;

import static org.robolectric.Shadows.shadowOf;

/** Follows the screens that playback opens on the phone (its own links, the profile pick) until the player plays. */
public final class Play {
    /**
     * Static helpers only; never instantiated.
     */
    private Play() {
    }

    /** The item of the stand-in's catalogue ("vod", "ep-...") as the app loads it. */
    static ContentData load(String refType, String refId) {
        // Only the type and id are set; the call blocks until the repository's single result
        // arrives, and a failed load surfaces here as an exception.
        ContentData reference = new ContentData();
        reference.refType = refType;
        reference.refId = refId;
        return ContentRepository.load(reference).toBlocking().value();
    }

    /** The programme on now on the channel, from the Featured tab's "On Now" row. */
    public static ContentData onNow(Activity main, String channelId) throws InterruptedException {
        // Assumes the Featured fragment is the first tab fragment; any other layout fails the
        // cast.
        com.symerex.client.connect.mobile.tablet.FeaturedFragment featured =
                (com.symerex.client.connect.mobile.tablet.FeaturedFragment) ((app.recents.BaseActivity) main).tabsComponent.fragments.get(0);
        // Up to 200 idle rounds; each round scans a copy of the items and returns the first
        // ContentData whose channel id matches, skipping items of other types.
        for (int i = 0; i < 200; i++) {
            for (Object item : new java.util.ArrayList<>(featured.items)) {
                if (item instanceof ContentData && channelId.equals(((ContentData) item).getChannelId())) {
                    return (ContentData) item;
                }
            }
            Start.idle(main);
        }
        throw new AssertionError("nothing on now on " + channelId + ": " + featured.items);
    }

    /** The alert shown last (other than the one given), once it shows on the screens that open. */
    static android.app.Dialog alert(Activity screen, android.app.Dialog other) throws InterruptedException {
        // At most 40 rounds of a 500 ms follow; returns null rather than failing, so callers must
        // check. The given dialog is excluded so one already handled (for example an accepted
        // terms dialog) is not returned again.
        for (int i = 0; i < 40; i++) {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != other && dialog.isShowing() && !(dialog instanceof ProfileSelectionDialog)) {
                return dialog;
            }
            pickProfileIfAsked();
            // The screen is reassigned because follow can move on to a newly started activity.
            screen = follow(screen, 500L);
        }
        return null;
    }

    /** The screen a dialog shows on. */
    static Activity ownerOf(android.app.Dialog dialog) {
        // Unwraps ContextWrapper layers until an Activity is reached; a chain that ends in some
        // other context fails the cast.
        android.content.Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Idles up to 200 times, stopping early once the check holds, then checks once more and
     * returns false on timeout instead of throwing.
     */
    static boolean waitFor(Activity screen, BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Start.idle(screen);
        }
        return check.getAsBoolean();
    }

    /**
     * Ten idle rounds whatever the state, for steps that have no condition to wait on.
     */
    static void settle(Activity screen) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Start.idle(screen);
        }
    }

    /** Follows the screens (picking the first profile when asked) until the player screen plays; returns it. */
    static MobilePlaybackFragment playing(Activity screen) throws InterruptedException {
        MobilePlaybackFragment fragment = null;
        // Real wall-clock time, not the shadowed clock: 30 s in all, spent in follows of up to 2 s
        // each.
        long deadline = java.time.Clock.systemUTC().millis() + 30_000L;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            screen = follow(screen, 2000L);
            pickProfileIfAsked();
            fragment = (MobilePlaybackFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                    .findFragmentByTag(MobilePlaybackFragment.TAG);
            // The player counts as ready only once its engine exists and reports playing.
            if (fragment != null && fragment.player != null && fragment.player.player != null
                    && fragment.player.player.engine != null && fragment.player.player.playing) {
                return fragment;
            }
        }
        throw new AssertionError("nothing plays; player screen: " + fragment + " on " + screen);
    }

    static Activity follow(Activity current, long timeoutMillis) throws InterruptedException {
        long deadline = java.time.Clock.systemUTC().millis() + timeoutMillis;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            Start.idle(current);
            // Peek does not consume; an empty queue means nothing new was started, so the current
            // screen is returned at once.
            Intent next = shadowOf(current).peekNextStartedActivity();
            if (next == null) {
                return current;
            }
            // Only implicit intents are taken here: consumed, resolved, and made explicit.
            // Explicit ones are left for Start.follow.
            if (next.getComponent() == null) {
                shadowOf(current).getNextStartedActivity();
                ResolveInfo target = current.getPackageManager().resolveActivity(next, 0);
                if (target == null) {
                    throw new AssertionError("no screen for " + next);
                }
                next.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                // A fresh activity is built only when no activity already at the front took the
                // intent.
                if (!Start.deliverToFront(current, next, target.activityInfo)) {
                    current = start(next);
                }
            }
            // Passes the remaining time, but at least 1 ms, so it never receives zero or a
            // negative timeout.
            current = Start.follow(current, Math.max(1L, deadline - java.time.Clock.systemUTC().millis()));
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // setup() takes the new activity through its full start-up with the intent attached.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers a showing profile dialog by clicking its first row (position 0, id 0); the dialog's
     * views must contain a ListView.
     */
    static void pickProfileIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProfileSelectionDialog && dialog.isShowing()) {
            ListView list = findList(dialog.getWindow().getDecorView());
            list.performItemClick(list, 0, 0L);
        }
    }

    /**
     * Depth-first search in child order; returns the first ListView found, or null if there is
     * none.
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
