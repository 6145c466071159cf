package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.parental.ProfileSelectionDialog;
import app.playback.flow.PlaybackFlowController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * For ben's account (one profile, parental control off, terms not yet accepted): playing
 * asks for the profile, and the terms overlay (EULA) comes over that dialog. Once the terms are accepted
 * and the profile picked, the programme plays.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class SingleProfilePlaybackTest {

    @org.junit.Before
    public void newProcess() {
        // the device holds every package: what the tests play is bought
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    @Test
    public void oneProfileAccountPlaysAfterTheTermsAndTheProfilePick() throws Exception {
        Activity main = Start.startSignedIn("ben@example.com", "summit-peak");
        ContentData onNow = MobilePlaybackTest.onNow(main);
        PlaybackFlowController.resolvePlayback(main, onNow);
        boolean accepted = false;
        boolean picked = false;
        Activity screen = main;
        for (int i = 0; i < 30 && !picked; i++) {
            screen = Screens.follow(screen, 500L);
            // the profile dialog lies under the terms overlay: the overlay is answered first
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View accept = dialog.isShowing() ? dialog.findViewById(R.id.acceptBtn) : null;
                if (accept != null) {
                    accept.performClick();
                    accepted = true;
                }
            }
            Start.idle(screen);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (accepted && dialog instanceof ProfileSelectionDialog && dialog.isShowing()) {
                    // the dialog's layout: its title, then the list of the account's profiles
                    ListView list = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) dialog
                            .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
                    assertEquals(1, list.getAdapter().getCount());
                    list.performItemClick(list, 0, 0L);
                    picked = true;
                }
            }
        }
        assertTrue("terms overlay", accepted);
        MobilePlaybackFragment player = MobilePlaybackTest.playing(main);
        assertTrue(player.player.player.engine.getUrl(), player.player.player.engine.getUrl().contains(onNow.getChannelId()));
    }
}
