/*
 * Records a purchased SKU in the vending preferences, signs in, opens the Live tab and taps the
 * first guide row with a real down and up touch pair. It then keeps advancing the app with follow,
 * picking the first profile when a profile-selection dialog shows, until the playback fragment
 * reports that it is playing or 30 seconds of wall-clock time pass. Last, it checks that playback
 * is live, that the stream URL carries ch-101, and that StandInRequests recorded the stream
 * session and media requests. find is a depth-first view search, used here for both the guide and
 * the dialog's list.
 */
package com.ncc.tv.platform.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import app.parental.ProfileSelectionDialog;
import com.symerex.client.vending.VendingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the phone, a tap on a channel row of the Live tab's guide plays that channel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class GuideTapPlaysTest {

    @Test
    public void tapOnAGuideRowPlaysItsChannel() throws Exception {
        // Recording starts before sign-in, so every request of the run is captured for the
        // matching checks at the end.
        StandInRequests.record();
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the purchased set is already stored when the signed-in
        // app starts.
        context.getSharedPreferences(VendingManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(VendingManager.KEY_PURCHASED_SKUS, new HashSet<>(Arrays.asList("sku-basic"))).commit();
        Activity screen = Start.startSignedIn("anna@example.com", "harbour-lights");
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        Screens.settle(screen);
        EpgContentView guide = find(screen.getWindow().getDecorView(), EpgContentView.class);
        RecyclerView rows = guide.list;
        // measure and layout in a 400 by 2000 box give the RecyclerView a size, so it binds rows
        // and findViewHolderForAdapterPosition(0) returns a holder rather than null.
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 2000);
        assertEquals("Harbour News 24", guide.channels.get(0).channelName);
        // a finger's tap (down, up) on the row, as the touch screen delivers it
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        long now = android.os.SystemClock.uptimeMillis();
        // Both events share the same downTime and the up comes 50 ms later. The view therefore
        // sees one short tap at x 20, 5 px below the first row's top.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, row.getTop() + 5, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, row.getTop() + 5, 0));

        MobilePlaybackFragment player = null;
        // The deadline is on the JVM's wall clock, so the 30-second bound holds however far
        // Robolectric's shadowed clock is moved.
        long deadline = java.time.Clock.systemUTC().millis() + 30_000L;
        // Each link of the chain player, player.player and player.player.player is tested before
        // playing is read. A fragment not yet created, or not yet holding its player, keeps the
        // loop going instead of throwing.
        while (java.time.Clock.systemUTC().millis() < deadline && (player == null || player.player == null
                || player.player.player == null || !player.player.player.playing)) {
            screen = follow(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A profile-selection dialog may stand between the tap and playback; clicking its
            // first entry lets the run go on.
            if (dialog instanceof ProfileSelectionDialog && dialog.isShowing()) {
                ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
                list.performItemClick(list, 0, 0L);
            }
            // The fragment is looked up in whatever activity follow returned, since playback may
            // run in a newly started activity.
            player = (MobilePlaybackFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                    .findFragmentByTag(MobilePlaybackFragment.TAG);
        }
        // The message names the current activity, to show where the run stopped when nothing
        // plays.
        assertTrue("nothing plays on " + screen, player != null && player.player != null && player.player.player.playing);
        assertTrue(player.isLive);
        String url = player.player.player.engine.getUrl();
        assertTrue(url, url.contains("ch-101"));
        // The stream session POST must have been answered with 200, and the live media path of
        // ch-101 must have been requested.
        assertFalse(StandInRequests.matching("POST /streams/v1/sessions -> 200").isEmpty());
        assertFalse(StandInRequests.matching("GET /media/live/live-ch-101/").isEmpty());
    }

    /** Lets the app work; opens the screen its next link or intent starts, or hands the link to the screen in front. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity current) throws Exception {
        // Idling first lets any start the app has pending be recorded in the shadow before it is
        // read.
        Start.idle(current);
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            return current;
        }
        // An intent with no component is implicit, such as a deep link. It is resolved through the
        // package manager and given an explicit component.
        if (next.getComponent() == null) {
            ResolveInfo target = current.getPackageManager().resolveActivity(next, 0);
            next.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
            // When deliverToFront accepts the intent, the screen in front handles it and no new
            // activity is built.
            if (Start.deliverToFront(current, next, target.activityInfo)) {
                return current;
            }
        }
        // Otherwise the target class is loaded by name and built with setup(), which takes it
        // through create, start and resume, and the new activity is returned.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    /**
     * Checks the view itself first, then the children in index order, depth first; it returns the
     * first match, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
