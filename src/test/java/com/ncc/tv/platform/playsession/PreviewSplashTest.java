package com.ncc.tv.platform.playsession;

import android.os.Looper;
import android.view.View;

import com.ncc.tv.platform.playback.MediaSessionRouter;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.mediaengine.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import app.mainmenu.MainMenuFragment;
import app.marketing.playback.PreviewPlaybackController;
import media.engine.MediaEngine;
import player.session.MediaSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the TV, the marketing splash tiles behind the player while nothing plays
 * (the anonymous tiles before sign-in, the in-home ones once a signed-in user's playback stops),
 * and the muted video preview in a card of the main menu's recently watched row.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class PreviewSplashTest {

    static {
        Start.startServer();
    }

    /** The image the splash view asks the image pipeline for (as its controller describes itself). */
    private static String splashImage(TvMainActivity tv) {
        return String.valueOf(tv.player.splashView.getController());
    }

    @Test
    public void splashTilesAndCardPreview() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        // signed out: the films' tiles behind the menu
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> splashImage(tv).contains("/images/img-mov-")));
        assertEquals(View.VISIBLE, tv.player.splashView.getVisibility());

        TvScreens.signIn(tv, "anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);

        // a channel card kept selected previews the channel, muted, over its poster
        MainMenuFragment menu = (MainMenuFragment) tv.navHost.currentFragment;
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> menu.recentsAdapter != null && menu.recentsAdapter.size() > 0));
        menu.browseFragment.setSelectedPosition(1, false);
        TvScreens.settle(tv);
        ListRowPresenter.ViewHolder row = (ListRowPresenter.ViewHolder) menu.browseFragment.findRowViewHolderByPosition(1);
        // the channel card (ch-101), after the film watched since
        row.getGridView().setSelectedPosition(1);
        TvScreens.settle(tv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PreviewPlaybackController preview = menu.recentsHelper.previewController;
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> preview.session != null && preview.session.getSession().player != null
                && preview.session.getSession().player.playing));
        MediaEngine engine = preview.session.getSession().player.engine;
        assertTrue(engine.getUrl(), engine.getUrl().contains("ch-101"));
        assertEquals(0.0f, engine.getVolume(), 0.0f);
        DraweeCardView card = (DraweeCardView) ((ItemBridgeAdapter.ViewHolder) row.getGridView()
                .findViewHolderForAdapterPosition(1)).getViewHolder().view;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TvScreens.settle(tv);
        assertEquals(View.VISIBLE, card.getVideoViewContainer().getVisibility());
        assertEquals(View.INVISIBLE, card.imageView.getVisibility());

        // the selection moves on (to the row above): the preview ends and the poster is back
        menu.browseFragment.setSelectedPosition(0, false);
        TvScreens.settle(tv);
        assertNull(preview.session);
        assertEquals(PlayerState.CLOSED, engine.getState());
        assertEquals(View.VISIBLE, card.imageView.getVisibility());
        assertEquals(View.GONE, card.getVideoViewContainer().getVisibility());

        // a click plays the channel: the splash gives way to the video; once playback stops it is
        // back, with the tiles of the signed-in user at home (Kids)
        card.performClick();
        MediaSessionHolder main = MediaSessionHolder.getInstance();
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> main.session != null && main.session.player != null && main.session.player.playing));
        assertEquals(View.GONE, tv.player.splashView.getVisibility());
        main.session.mediaController.getTransportControls().stop();
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> tv.player.splashView.getVisibility() == View.VISIBLE
                && splashImage(tv).contains("/images/img-ser-star-scouts/")));
    }
}
