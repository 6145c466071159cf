package com.ncc.tv.platform.tvdetails;

import android.view.KeyEvent;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.AppManagerTasks;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.QuotaType;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemProperties;

import app.home.HomeFragment;
import app.ondemand.MovieLoader;
import app.ui.details.ContentInfoFragment;
import e.a.a.a.a.moviedetails.MovieDetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The full info overlay, the details' Info and Record key, and movie details with related rows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MovieDetailsTest {
    static {
        Start.startServer();
    }

    /** Each test is a new app process: no media session of an earlier test's activity is reused. */
    @org.junit.Before
    public void newProcess() {
        app.startup.tasks.ConfigRefreshTask.lastRefreshMillis = 0L;
        app.media.session.MediaSessionFactory.sessions.clear();
    }

    /**
     * "Details" on a tile of Home opens its details: the header row (title, Play, Details) and,
     * under it, a row of related titles of the same genre, without the title itself. "Details" of
     * the header opens the full info overlay with the description; Back returns to the details,
     * and from them to Home.
     */
    @Test
    public void detailsShowRelatedRowsInfoAndPlay() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("ben@example.com", "summit-peak");
        TvScreens.backToMenu(tv);
        HomeFragment home = TvDetails.home(tv);
        // of the two programmes on screen, one not on the film channel: each film is the only title of its genre
        int index = home.modules.get(0).items.get(0).id.startsWith("ch-102-") ? 1 : 0;
        ContentData program = home.modules.get(0).items.get(index);
        MovieDetailsFragment details = openDetails(tv, home, index);
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> details.rowsAdapter3.lookup(1) != null));
        TvScreens.settle(tv);
        ContentData shown = ((MovieLoader) details.rowsAdapter3.lookup(0)).getContent();
        assertEquals(program.id, shown.getProgramId());
        String genre = shown.getCategories().get(0);
        ObjectAdapter related = ((ListRow) details.rowsAdapter3.lookup(1)).getAdapter();
        assertTrue(related.size() > 0);
        for (int i = 0; i < related.size(); i++) {
            ContentData item = (ContentData) related.get(i);
            assertTrue(item + " not " + genre, item.getCategories().contains(genre));
            assertFalse(item.id.equals(shown.id));
        }
        assertTrue(Start.screenText(tv).toString(), Start.screenText(tv).contains(shown.getTitle()));

        // the full info overlay
        TvDetails.button(details.getView(), "Details").performClick();
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> tv.navHost.currentFragment instanceof ContentInfoFragment
                && tv.navHost.currentFragment.getView() != null));
        assertTrue(Start.screenText(tv).toString(), Start.screenText(tv).contains(shown.description));
        back(tv);
        assertTrue(tv.navHost.currentFragment == details);
        back(tv);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment == home);
    }

    /**
     * The Record key on the details of a programme that airs now records it (on the
     * recorder of an operator with recordings).
     */
    @Test
    public void recordKeyOnTheDetailsRecordsTheProgramme() throws Exception {
        ShadowSystemProperties.override("debug.xperi.operator", "harbourtel");
        new AppManagerTasks.IdentifyOperator().run();
        new AppManagerTasks.LoadFeatureFlags().run();
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        assertTrue(TvScreens.waitFor(tv, 20_000L, () -> RecordingManager.getQuotaType() == QuotaType.HOURS));
        TvScreens.backToMenu(tv);
        HomeFragment home = TvDetails.home(tv);
        int index = 0;
        while (!recordable(home.modules.get(0).items.get(index))) {
            index++;
        }
        String programId = home.modules.get(0).items.get(index).id;
        MovieDetailsFragment details = openDetails(tv, home, index);
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> details.selectedContent != null));

        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_RECORD));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_RECORD));
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> RecordingUtils.Companion.getRecording(programId) != null));
        assertTrue(tv.navHost.currentFragment == details);
    }

    /**
     * Play in the details header of a programme starts its playback: the stream session is
     * opened at the stand-in and the TV player plays the programme's channel.
     */
    @Test
    public void playOnTheDetailsPlaysTheProgramme() throws Exception {
        Start.buy("sku-basic", "sku-premium", "sku-sports");
        TvMainActivity tv = TvScreens.signedIn("ben@example.com", "summit-peak");
        TvScreens.backToMenu(tv);
        HomeFragment home = TvDetails.home(tv);
        MovieDetailsFragment details = openDetails(tv, home, 0);
        TvScreens.settle(tv);
        ContentData shown = ((MovieLoader) details.rowsAdapter3.lookup(0)).getContent();

        org.junit.Assert.assertNull(playing());
        TvDetails.button(details.getView(), "Play").performClick();
        // a programme that airs now plays live: the stream of its channel (its session at the stand-in)
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> playing() != null));
        assertTrue(playing().isLive());
        assertEquals(shown.getChannelId(), playing().getChannelId());
    }

    /** The content the player plays, null when none. */
    private static ContentData playing() {
        player.session.MediaSessionHolder holder = player.session.MediaSessionHolder.getInstance();
        return holder.getCurrentRequest() != null ? holder.getCurrentRequest().getContentData() : null;
    }

    /** A programme (an On Now tile holds its id) that can be recorded and is not recorded. */
    private static boolean recordable(ContentData item) {
        return RecordingUtils.Companion.isRecordable(item.id);
    }

    /** Clicks the On Now tile and "Details" in its inline panel; returns the details screen. */
    private static MovieDetailsFragment openDetails(TvMainActivity tv, HomeFragment home, int item) throws InterruptedException {
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> TvDetails.tile(home.modulesFragment.getRowsSupportFragment(), 0, item) != null));
        TvDetails.tile(home.modulesFragment.getRowsSupportFragment(), 0, item).performClick();
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> home.sectionController.isInlineShowing()));
        TvDetails.button(home.sectionController.inlineView.getView(), "Details").performClick();
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> tv.navHost.currentFragment instanceof MovieDetailsFragment
                && ((MovieDetailsFragment) tv.navHost.currentFragment).rowsAdapter3 != null
                && ((MovieDetailsFragment) tv.navHost.currentFragment).rowsAdapter3.lookup(0) != null));
        return (MovieDetailsFragment) tv.navHost.currentFragment;
    }

    private static void back(TvMainActivity tv) throws InterruptedException {
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TvScreens.settle(tv);
    }
}
