package com.ncc.tv.platform.playback;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.playsession.Play;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.media.session.MediaSessionFactory;
import app.parental.ProfileSelectionDialog;
import app.playback.flow.PlaybackFlowController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On the phone, a programme meets the purchase check of its channel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class ProgrammePurchaseTest {

    /**
     * Ben's On Now tile of a channel whose package the device has not bought (Lantern Cinema, premium)
     * is refused as the channel is: the purchase alert, no player and no stream session.
     */
    @Test
    public void programmeOfAChannelNotBoughtIsRefused() throws Exception {
        Start.buy("sku-basic", "sku-sports");
        Activity screen = Start.startSignedIn("ben@example.com", "summit-peak");
        PlaybackFlowController.resolvePlayback(screen, Play.onNow(screen, "ch-102"));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 40 && !texts.contains("Not purchased"); i++) {
            screen = Screens.follow(screen, 1000L);
            texts.clear();
            // the terms overlay is accepted and the profile picked, as the user would; then the alert
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View accept = dialog.isShowing() ? dialog.findViewById(R.id.acceptBtn) : null;
                if (accept != null) {
                    accept.performClick();
                } else if (dialog instanceof ProfileSelectionDialog) {
                    Screens.pickProfile(dialog);
                } else if (dialog.isShowing()) {
                    Screens.collectTexts(dialog.getWindow().getDecorView(), texts);
                }
            }
        }
        assertTrue(texts.toString(), texts.contains("Not purchased")
                && texts.toString().contains("This content is not part of your subscription."));
        assertEquals(null, ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(MobilePlaybackFragment.TAG));
        assertTrue(MediaSessionFactory.sessions.isEmpty());
    }
}
