package com.ncc.tv.platform.tvguide;

import android.view.KeyEvent;

import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.AppManagerTasks;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;

import org.robolectric.shadows.ShadowSystemProperties;

import player.session.MediaSessionHolder;

/** What the guide tests share: remote keys, the operator's device and the account's purchases. */
final class TvGuide {

    private TvGuide() {
    }

    /** Presses and releases the remote's key. */
    static void key(TvMainActivity tv, int keyCode) throws InterruptedException {
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        TvScreens.settle(tv);
    }

    /** Types the digits on the remote, then presses ENTER. */
    static void enter(TvMainActivity tv, String digits) throws InterruptedException {
        for (char digit : digits.toCharArray()) {
            key(tv, KeyEvent.KEYCODE_0 + (digit - '0'));
        }
        key(tv, KeyEvent.KEYCODE_ENTER);
    }

    /**
     * The device set to the operator "harbourtel", whose bundled feature_flags.json switches
     * channel number entry on (as the DVR tests set it: the two startup tasks that read the
     * device property run again).
     */
    static void operatorDevice() throws InterruptedException {
        ShadowSystemProperties.override("debug.xperi.operator", "harbourtel");
        new AppManagerTasks.IdentifyOperator().run();
        new AppManagerTasks.LoadFeatureFlags().run();
    }

    /** The account's purchases on the device (the sign-in loads them). */
    static void bought(String... skus) {
        Start.buy(skus);
    }

    /** The id of the channel the main player plays, null for none. */
    static String playingChannel() {
        MediaSessionHolder holder = MediaSessionHolder.getInstance();
        ContentData content = holder.getCurrentRequest() != null ? holder.getCurrentRequest().getContentData() : null;
        return content != null ? content.getChannelId() : null;
    }
}
