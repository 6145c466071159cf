/*
 * Robolectric test that opens catch-up with the red key after signing in and checks its rows and
 * one tile. It waits for three rows, then checks that each row's programmes belong to its channel
 * and have ended by Clock.now, and that the channel order is exact. On the first tile of the first
 * row it checks the title and air-time text, a badge update subscription while bound, and that a
 * click shows the inline info. It then unbinds that tile and checks that the subscription is
 * cleared. The unbind comes last because the holder is no longer bound after it.
 */
package com.ncc.tv.platform.tvguide;

import android.view.KeyEvent;

import androidx.leanback.widget.ItemBridgeAdapter;

import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.live.presenters.ProgramTileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.guide.GuideFragment;
import app.time.Clock;
import app.tv.catchup.CatchupTilePresenter;
import e.a.a.a.a.catchup.CatchupFragment;
import e.a.a.a.a.catchup.CatchupItem;
import e.a.a.a.a.catchup.CatchupRowPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The catch-up rows, one per channel, and their tiles. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CatchupRowsTest {

    static {
        // Runs once per class load, before the test signs in.
        Start.startServer();
    }

    /**
     * The red key opens catch-up: a row for each channel with catch-up, in number order, of
     * programmes that have ended; a tile shows its air time and keeps its badge updates while
     * bound; a click on it shows its inline info under the row.
     */
    @Test
    public void catchupRowsOfEndedProgrammes() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);
        TvGuide.key(tv, KeyEvent.KEYCODE_PROG_RED);
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof GuideFragment);
        GuideFragment guide = (GuideFragment) tv.navHost.currentFragment;
        // The catch-up fragment must be attached to the guide before its adapters are read.
        assertTrue(guide.isAttached(guide.catchupFragment));
        CatchupFragment catchup = guide.catchupFragment;
        // The rows load asynchronously, so the count is polled.
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> catchup.entriesAdapter.size() == 3));
        // Settling lays out the rows, so the first row's tile holder below can be found.
        TvScreens.settle(tv);

        List<String> channels = new ArrayList<>();
        for (int i = 0; i < catchup.entriesAdapter.size(); i++) {
            CatchupItem row = (CatchupItem) catchup.entriesAdapter.get(i);
            channels.add(row.channel.id);
            // Each catch-up row must have at least one programme; the failure message names the
            // channel.
            assertTrue(row.channel.id, row.loader.adapter.size() > 0);
            for (int j = 0; j < row.loader.adapter.size(); j++) {
                ContentData program = (ContentData) row.loader.adapter.get(j);
                assertEquals(row.channel.id, program.getChannelId());
                // A programme ending exactly at Clock.now counts as ended, since the check uses
                // <=.
                assertTrue(program.title, program.program.end_time <= Clock.now());
            }
        }
        // ch-104 has no catch-up
        assertEquals(List.of("ch-101", "ch-102", "ch-103"), channels);

        // rowViewHolder(0) is the first row, ch-101 by the order asserted above.
        CatchupRowPresenter.CatchupViewHolder row = (CatchupRowPresenter.CatchupViewHolder) catchup.rowViewHolder(0);
        ItemBridgeAdapter.ViewHolder tile = (ItemBridgeAdapter.ViewHolder) row.getGridView().findViewHolderForAdapterPosition(0);
        CatchupTilePresenter.CatchupViewHolder holder = (CatchupTilePresenter.CatchupViewHolder) tile.getViewHolder();
        ContentData first = (ContentData) tile.getItem();
        // The tile's info text is the programme title.
        assertEquals(first.getTitle(), holder.infoText.getText().toString());
        assertFalse(holder.airTime.getText().toString().isEmpty());
        ProgramTileView view = (ProgramTileView) holder.view;
        // A bound tile holds a live badge subscription.
        assertNotNull(view.getBadgeView().badgeUpdateSubscription);

        holder.view.performClick();
        // The inline info appears asynchronously after the click.
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> catchup.inlineModule.isInlineShowing()));

        // a tile leaving the row stops its badge updates
        ((CatchupTilePresenter) tile.getPresenter()).onUnbindViewHolder(holder);
        // onUnbindViewHolder, called directly on the presenter, must clear the subscription to
        // null.
        assertNull(view.getBadgeView().badgeUpdateSubscription);
    }
}
