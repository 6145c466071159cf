package com.ncc.tv.platform.tvplayback;

import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ListRowPresenter;

import com.ncc.tv.platform.playback.MediaSessionRouter;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.ncc.tv.platform.tvdetails.TvDetails;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.guide.GuideFragment;
import app.home.HomeFragment;
import app.mainmenu.MainMenuFragment;
import app.playback.PlaybackFragment;
import app.toast.alert.AlertBase;
import player.session.MediaSessionHolder;
import standin.StreamData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each way to play on the TV brings the player screen in front of the screen it was started from, and Back
 * from the player ends the playback (its stream session at the stand-in) and shows that screen again; a refusal is
 * told once, by its toast, and leaves the screen as it was.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class TvPlayerInFrontTest {

    static {
        Start.startServer();
    }

    @Before
    public void newProcess() {
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    /** The test's app ends what it plays, as the end of its process would: the next test's app finds no stream of it. */
    @After
    public void endPlayback() throws InterruptedException {
        if (current != null && MediaSessionHolder.getInstance().mediaController != null) {
            MediaSessionHolder.getInstance().mediaController.getTransportControls().stop();
            TvScreens.settle(current);
        }
        current = null;
    }

    static TvMainActivity current;

    /** The stream sessions at the stand-in before the test played (an earlier test's app may have left some). */
    static Set<String> earlier = new HashSet<>();

    static TvMainActivity signedIn(String user, String password, String... skus) throws Exception {
        Start.buy(skus);
        TvMainActivity tv = TvScreens.signedIn(user, password);
        current = tv;
        earlier = new HashSet<>(StreamData.streams(Start.server, "acc-1001").keySet());
        earlier.addAll(StreamData.streams(Start.server, "acc-2002").keySet());
        return tv;
    }

    /** The stream sessions of the account at the stand-in that this test opened. */
    static Set<String> opened(String accountId) {
        Set<String> sessions = new HashSet<>(StreamData.streams(Start.server, accountId).keySet());
        sessions.removeAll(earlier);
        return sessions;
    }

    static int state() {
        PlaybackStateCompat state = MediaSessionHolder.getInstance().mediaController.getPlaybackState();
        return state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
    }

    /** The player comes in front and plays, with one stream session of Anna's; Back ends it and shows the screen before. */
    static void playsInFrontUntilBack(TvMainActivity tv, Class<?> before) throws Exception {
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> tv.navHost.currentFragment instanceof PlaybackFragment
                && tv.navHost.currentFragment.isResumed() && state() == PlaybackStateCompat.STATE_PLAYING
                && opened("acc-1001").size() == 1));
        Set<String> playing = opened("acc-1001");
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> state() == PlaybackStateCompat.STATE_STOPPED
                && Collections.disjoint(opened("acc-1001"), playing)));
        assertTrue(String.valueOf(tv.navHost.currentFragment), before.isInstance(tv.navHost.currentFragment));
    }

    static TvMainActivity anna() throws Exception {
        return signedIn("anna@example.com", "harbour-lights", "sku-basic", "sku-premium", "sku-sports");
    }

    /** The card of Home's On Now row at the position, once laid out. */
    static View onNowCard(TvMainActivity tv, HomeFragment home, int item) throws InterruptedException {
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> TvDetails.tile(home.modulesFragment.getRowsSupportFragment(), 0, item) != null));
        return TvDetails.tile(home.modulesFragment.getRowsSupportFragment(), 0, item);
    }

    /** Whether the On Now card's programme (its id starts with its channel's) airs on the channel. */
    static boolean airsOn(ContentData card, String channelId) {
        return card.id.startsWith(channelId + "-");
    }

    @Test
    public void panelPlayOfAnOnNowCard() throws Exception {
        TvMainActivity tv = anna();
        TvScreens.backToMenu(tv);
        HomeFragment home = TvDetails.home(tv);
        ContentData card = home.modules.get(0).items.get(0);
        onNowCard(tv, home, 0).performClick();
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> home.sectionController.isInlineShowing()));
        TvDetails.button(home.sectionController.inlineView.getView(), "Play").performClick();
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> tv.navHost.currentFragment instanceof PlaybackFragment && state() == PlaybackStateCompat.STATE_PLAYING));
        TvScreens.settle(tv);
        Start.saveScreenshot(tv, new File("target/tv-player-front.png"));
        assertTrue(airsOn(card, MediaSessionHolder.getInstance().getCurrentRequest().getContentData().getChannelId()));
        playsInFrontUntilBack(tv, HomeFragment.class);
    }

    @Test
    public void guideProgrammeOnTheAir() throws Exception {
        TvMainActivity tv = anna();
        TvScreens.backToMenu(tv);
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_GUIDE));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_GUIDE));
        TvScreens.settle(tv);
        GuideFragment guide = (GuideFragment) tv.navHost.currentFragment;
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> guide.epgFragment.channelList.channels.size() == 4
                && ((EpgContentView) guide.epgFragment.grid).list.findViewHolderForAdapterPosition(1) != null));
        // Lantern Cinema's row: the programme on the air
        ((EpgContentView) guide.epgFragment.grid).list.findViewHolderForAdapterPosition(1).itemView.performClick();
        playsInFrontUntilBack(tv, GuideFragment.class);
    }

    /** A recents card previews while selected; clicked, it plays in the player (the preview ends); Home ends a preview too. */
    @Test
    public void recentsCardAndItsPreview() throws Exception {
        TvMainActivity tv = anna();
        TvScreens.backToMenu(tv);
        View card = previewingRecentsCard(tv);
        Set<String> preview = opened("acc-1001");
        card.performClick();
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> Collections.disjoint(opened("acc-1001"), preview)));
        playsInFrontUntilBack(tv, MainMenuFragment.class);

        previewingRecentsCard(tv);
        TvScreens.home(tv);
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> opened("acc-1001").isEmpty()));
    }

    /** Selects the recently watched channel (ch-101) and waits for its preview's stream session. */
    static View previewingRecentsCard(TvMainActivity tv) throws InterruptedException {
        MainMenuFragment menu = (MainMenuFragment) tv.navHost.currentFragment;
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> menu.recentsAdapter != null && menu.recentsAdapter.size() > 1));
        menu.browseFragment.setSelectedPosition(1, false);
        TvScreens.settle(tv);
        ListRowPresenter.ViewHolder row = (ListRowPresenter.ViewHolder) menu.browseFragment.findRowViewHolderByPosition(1);
        row.getGridView().setSelectedPosition(1);
        TvScreens.settle(tv);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> menu.recentsHelper.previewController.session != null
                && opened("acc-1001").size() == 1));
        return ((androidx.leanback.widget.ItemBridgeAdapter.ViewHolder) row.getGridView().findViewHolderForAdapterPosition(1)).getViewHolder().view;
    }

    /** The TV key from Home tunes in the player; after Back from it, the TV key tunes again. */
    @Test
    public void tvKeyTunesAgainAfterBack() throws Exception {
        TvMainActivity tv = anna();
        TvChannelsTest.press(tv, KeyEvent.KEYCODE_TV, "ch-101");
        playsInFrontUntilBack(tv, HomeFragment.class);
        TvChannelsTest.press(tv, KeyEvent.KEYCODE_TV, "ch-101");
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> tv.navHost.currentFragment instanceof PlaybackFragment
                && state() == PlaybackStateCompat.STATE_PLAYING && opened("acc-1001").size() == 1));
    }

    /** The Play key on an On Now card tunes its channel live, as the panel's PLAY does. */
    @Test
    public void playKeyOnAnOnNowCardTunesLive() throws Exception {
        TvMainActivity tv = anna();
        TvScreens.backToMenu(tv);
        HomeFragment home = TvDetails.home(tv);
        ContentData card = home.modules.get(0).items.get(1);
        playKey(onNowCard(tv, home, 1));
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> tv.navHost.currentFragment instanceof PlaybackFragment
                && state() == PlaybackStateCompat.STATE_PLAYING));
        ContentData playing = MediaSessionHolder.getInstance().getCurrentRequest().getContentData();
        assertTrue(card.id + " plays " + playing.getChannelId(), airsOn(card, playing.getChannelId()));
        assertEquals(MediaConstants.MEDIA_TYPE.LIVE, MediaSessionHolder.getInstance().getSession().mediaType);
    }

    /**
     * Ben has bought only the sports package here: the Play key on a card of another channel tells so once (no
     * alert), and Home stays with nothing playing.
     */
    @Test
    public void playKeyOnACardNotBoughtIsRefusedOnce() throws Exception {
        TvMainActivity tv = signedIn("ben@example.com", "summit-peak", "sku-sports");
        TvScreens.backToMenu(tv);
        HomeFragment home = TvDetails.home(tv);
        int item = airsOn(home.modules.get(0).items.get(0), "ch-104") ? 1 : 0;
        playKey(onNowCard(tv, home, item));
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> "This content is not available.".equals(ShadowToast.getTextOfLatestToast())));
        TvScreens.settle(tv);
        assertFalse(AlertBase.isAlertVisible());
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment == home && home.isResumed());
        assertNull(MediaSessionHolder.getInstance().getCurrentRequest());
        assertTrue(opened("acc-2002").isEmpty());
    }

    static void playKey(View card) {
        assertNotNull(card);
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
    }
}
