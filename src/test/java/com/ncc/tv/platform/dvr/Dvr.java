package com.ncc.tv.platform.dvr;

import android.app.Activity;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManagerTasks;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.mobile.tablet.FeaturedFragment;
import com.symerex.client.rest.data.Recording;

import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import app.recents.BaseActivity;

/** What the DVR tests share. */
final class Dvr {

    private Dvr() {
    }

    /**
     * The device is set to the stand-in's operator, "harbourtel" (the system property that the
     * app's IdentifyOperator task reads), whose bundled feature_flags.json (assets/harbourtel)
     * switches recordings on. Robolectric creates the Application before a test can set a device
     * property, so the two startup tasks that read it run again, as they run at the app's start.
     */
    static void dvrOperatorDevice() throws InterruptedException {
        ShadowSystemProperties.override("debug.xperi.operator", "harbourtel");
        new AppManagerTasks.IdentifyOperator().run();
        new AppManagerTasks.LoadFeatureFlags().run();
    }

    /** The recordings in the device store, once the sign-in's refresh has filled it. */
    static List<Recording> storedRecordings(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200 && (RecordingManager.INSTANCE.getRecordingStore() == null
                || RecordingManager.INSTANCE.loadCachedRecordings().isEmpty()); i++) {
            Start.idle(screen);
        }
        return RecordingManager.INSTANCE.loadCachedRecordings();
    }

    /** The tiles of the Featured tab's row with the title. */
    static List<ContentData> featuredRow(Activity main, String title) throws InterruptedException {
        FeaturedFragment featured = (FeaturedFragment) ((BaseActivity) main).tabsComponent.fragments.get(0);
        for (int i = 0; i < 200 && !featured.items.contains(title); i++) {
            Start.idle(main);
        }
        List<ContentData> row = new ArrayList<>();
        for (int i = featured.items.indexOf(title) + 1; i > 0 && i < featured.items.size() && featured.items.get(i) instanceof ContentData; i++) {
            row.add((ContentData) featured.items.get(i));
        }
        return row;
    }

    /** Follows the screens the app opens (picking the profile it asks for) until the player plays; returns it. */
    static com.symerex.client.connect.mobile.playback.MobilePlaybackFragment playing(Activity screen) throws InterruptedException {
        com.symerex.client.connect.mobile.playback.MobilePlaybackFragment fragment = null;
        long deadline = java.time.Clock.systemUTC().millis() + 30_000L;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            screen = follow(screen, 2000L);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog instanceof app.parental.ProfileSelectionDialog && dialog.isShowing()) {
                android.widget.ListView list = findList(dialog.getWindow().getDecorView());
                list.performItemClick(list, 0, 0L);
            }
            fragment = (com.symerex.client.connect.mobile.playback.MobilePlaybackFragment)
                    ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
                            .findFragmentByTag(com.symerex.client.connect.mobile.playback.MobilePlaybackFragment.TAG);
            if (fragment != null && fragment.player != null && fragment.player.player != null
                    && fragment.player.player.engine != null && fragment.player.player.playing) {
                return fragment;
            }
        }
        throw new AssertionError("nothing plays; player screen: " + fragment + " on " + screen);
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Follows the screens the app opens, also through its own links (implicit VIEW intents such
     * as "tvplatform://app/home?profileSelection=true", resolved by the manifest), as Start.follow.
     */
    static Activity follow(Activity current, long timeoutMillis) throws InterruptedException {
        long deadline = java.time.Clock.systemUTC().millis() + timeoutMillis;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            Start.idle(current);
            android.content.Intent next = org.robolectric.Shadows.shadowOf(current).peekNextStartedActivity();
            if (next == null) {
                return current;
            }
            if (next.getComponent() == null) {
                org.robolectric.Shadows.shadowOf(current).getNextStartedActivity();
                android.content.pm.ResolveInfo target = current.getPackageManager().resolveActivity(next, 0);
                if (target == null) {
                    throw new AssertionError("no screen for " + next);
                }
                next.setComponent(new android.content.ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                System.out.println("== Opens " + next.getComponent().getClassName() + " for " + next.getData());
                if (!Start.deliverToFront(current, next, target.activityInfo)) {
                    current = start(next);
                }
            }
            current = Start.follow(current, Math.max(1L, deadline - java.time.Clock.systemUTC().millis()));
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(android.content.Intent intent) {
        try {
            return org.robolectric.Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
