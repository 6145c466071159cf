/*
 * Signs a user in, returns to the main menu and checks its recently watched row: the film first,
 * then channel ch-101, which is held selected until a preview session opens for it. Clicking that
 * card must give the main player a new media session. Uses TvScreens' waits, which return false on
 * timeout, so the asserts fail fast.
 */
package com.ncc.tv.platform.tv;

import android.view.View;

import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import androidx.leanback.widget.ListRowPresenter;
import app.mainmenu.MainMenuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu's "recently watched" row. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvRecentsTest {

    static {
        // Runs once as the class loads, so the server is up before any test launches the activity.
        Start.startServer();
    }

    /** The signed-in user's recents fill the row; a channel kept selected previews, a click plays it. */
    @Test
    public void recentlyWatchedRowPreviewsAndPlays() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        // Sign-in leaves Home showing; the recents row lives on the main menu.
        TvScreens.backToMenu(tv);
        MainMenuFragment menu = (MainMenuFragment) tv.navHost.currentFragment;
        // The adapter fills asynchronously after the menu returns, so poll instead of reading it
        // at once.
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> menu.recentsAdapter != null && menu.recentsAdapter.size() > 0));
        // the latest first: the film, then the channel watched last (ch-101), as the channel itself
        assertEquals(ContentData.Type.VOD, ((ContentData) menu.recentsAdapter.get(0)).type);
        ContentData channel = (ContentData) menu.recentsAdapter.get(1);
        assertEquals(ContentData.Type.CHANNEL, channel.type);
        assertEquals("ch-101", channel.refId);

        // Row 1 of the browse fragment is the recents row; the card inside it at position 1 is the
        // channel.
        menu.browseFragment.setSelectedPosition(1, false);
        TvScreens.settle(tv);
        ListRowPresenter.ViewHolder row = (ListRowPresenter.ViewHolder) menu.browseFragment.findRowViewHolderByPosition(1);
        row.getGridView().setSelectedPosition(1);
        TvScreens.settle(tv);
        // Moves the paused main looper's clock on 600 ms so delayed work from keeping the card
        // selected can run before the preview is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TvScreens.settle(tv);
        assertNotNull(menu.recentsHelper.previewController.session);
        assertEquals("ch-101", menu.recentsHelper.previewController.previewContent.refId);

        View card = ((androidx.leanback.widget.ItemBridgeAdapter.ViewHolder) row.getGridView().findViewHolderForAdapterPosition(1)).getViewHolder().view;
        // Kept so the wait below needs a different session, not just any existing one.
        Object before = player.session.MediaSessionHolder.getInstance().getSession();
        card.performClick();
        // the main player gets a session for the channel
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> player.session.MediaSessionHolder.getInstance().getSession() != null
                && player.session.MediaSessionHolder.getInstance().getSession() != before));
    }
}
