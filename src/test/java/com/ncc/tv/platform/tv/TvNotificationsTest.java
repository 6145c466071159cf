package com.ncc.tv.platform.tv;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.notification.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main menu's notification tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvNotificationsTest {

    static {
        Start.startServer();
    }

    /**
     * A notification the TV shows (read by the app's listener service) puts the badge on the
     * tab; the tab opens the system's notification panel and the badge goes.
     */
    @Test
    public void notificationPanelWithTheUnseenBadge() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        assertEquals(R.drawable.ic_notification, notificationIcon(tv));

        // the system binds the listener service; another app posts a notification
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        Notification notification = new Notification.Builder(tv, "updates").setContentTitle("System update ready")
                .setSmallIcon(android.R.drawable.stat_sys_download_done).build();
        shadowOf(listener).addActiveNotification("com.android.tv.settings", 1, notification);
        listener.onListenerConnected();
        TvScreens.settle(tv);
        assertEquals(R.drawable.ic_notification_badge, notificationIcon(tv));

        TvScreens.selectTab(tv, R.id.tv_notification_menu_tab);
        Intent panel = shadowOf(tv).getNextStartedActivity();
        assertEquals("com.android.tv.action.OPEN_NOTIFICATIONS_PANEL", panel.getAction());
        assertEquals(R.drawable.ic_notification, notificationIcon(tv));
        // seen now: the same notification no longer counts as unseen when the listener looks again
        listener.onListenerConnected();
        TvScreens.settle(tv);
        assertEquals(R.drawable.ic_notification, notificationIcon(tv));
    }

    private static int notificationIcon(TvMainActivity tv) {
        ImageView icon = tv.findViewById(R.id.tv_notification_menu_tab).findViewById(R.id.tab_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
