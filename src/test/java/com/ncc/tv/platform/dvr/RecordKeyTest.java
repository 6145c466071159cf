/*
 * Each test sets the device to the DVR operator, stores bought packages and signs in on the TV,
 * then records through deep links and the Record key. Outcomes are checked twice: in the app's own
 * state through RecordingUtils, and on the server through the guide API. RecordingManager keeps
 * static state, so it is reset before each test, and leftover alerts and the clock-offset property
 * are cleared after each. The helpers press Record and return the alert it raised, find a tile's
 * view inside the leanback grids, and query the server for a programme's or series' recording.
 */
package com.ncc.tv.platform.dvr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ncc.tv.platform.playback.MediaSessionRouter;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.QuotaType;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesRecording;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.home.HomeFragment;
import app.playback.PlaybackFragment;
import app.toast.alert.AlertBase;
import player.session.MediaSessionHolder;
import recording.series.api.GuideApiWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Recording on the TV, against the stand-in's recorder: the "record" command and the Record key
 * record a programme or a series; on what is recorded the Record key asks to stop the recording
 * or cancel the series recording, and does so on "Yes".
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})
public class RecordKeyTest {

    static {
        // Runs once, when the class loads, so the server is up before the first test signs in.
        Start.startServer();
    }

    /** Each test is a new app process: the sign-in sets the recording manager up again. */
    @org.junit.Before
    public void newProcess() {
        // These flags are static and would carry over from the previous test in the same JVM.
        // Starting from ZERO means the wait for HOURS in signedInWithRecorder passes only once
        // this sign-in has reported the quota again.
        RecordingManager.setSeriesLoaded(false);
        RecordingManager.setQuotaType(QuotaType.ZERO);
    }

    @After
    public void noAlertLeft() {
        // A dialog left open by a failed test would otherwise be what the next test's recordKey
        // finds.
        AlertBase.forceDismissAnyVisibleAlert();
        AlertBase.resetDialog();
        // Drops the clock offset the first test may have set, so the next test starts at the
        // unshifted time.
        System.clearProperty("standin.clock.offset");
    }

    /**
     * During playback the "record" command records the programme
     * playing; the Record key on it then asks to stop the recording: "No" keeps it, "Yes" stops it.
     */
    @Test
    public void recordCommandRecordsWhatPlaysAndTheRecordKeyStopsIt() throws Exception {
        TvMainActivity tv = signedInWithRecorder();
        // a programme on now, not of a recorded series, that lasts a while yet: from 18:45 and from
        // 23:45 (UTC) every channel's slot ends within 15 minutes, so then the device's and the
        // server's clocks go past the end of the first slot that ends
        long now = app.time.Clock.now();
        // Total seconds the device clock has been moved ahead; it is published through the system
        // property each time it grows.
        long ahead = 0L;
        com.symerex.client.rest.data.ProgramData program = null;
        // Up to four tries. Each try scans what airs at now and keeps the first programme with
        // more than 900 seconds left that is recordable and not in a recorded series, while
        // tracking the earliest end among everything airing.
        for (int tries = 0; program == null && tries < 4; tries++) {
            long firstEnd = Long.MAX_VALUE;
            for (com.symerex.client.rest.data.ProgramData airing : RecordingManager.api.guideApi.getPrograms(null, now, now + 1).toBlocking().first().programs) {
                if (airing.start_time <= now && airing.end_time > now) {
                    firstEnd = Math.min(firstEnd, airing.end_time);
                }
                if (program == null && airing.start_time <= now && airing.end_time > now + 900 && RecordingUtils.Companion.isRecordable(airing.id)
                        && RecordingUtils.Companion.getSeriesRecording(airing.series_id) == null) {
                    program = airing;
                }
            }
            // If nothing qualified, the clock jumps to 60 seconds past the earliest end. For
            // example, now = 1000 with slots ending at 1500 and 1700, both under 900 seconds away,
            // gives a jump of 560 and ahead = 560. If nothing airs at all, firstEnd stays
            // MAX_VALUE and the next try sees the same now.
            if (program == null && firstEnd != Long.MAX_VALUE) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(firstEnd - now + 60L));
                ahead += firstEnd - now + 60L;
                System.setProperty("standin.clock.offset", String.valueOf(ahead));
                now = app.time.Clock.now();
            }
        }
        assertNotNull("nothing on now to record", program);
        String programId = program.id;
        // The programme must be playing before "record", which records what plays: the Playback
        // screen in front, a request set and the session in STATE_PLAYING.
        link(tv, "play?ref_type=program&ref_id=" + programId);
        assertTrue(TvScreens.waitFor(tv, 15_000L, () -> tv.navHost.currentFragment instanceof PlaybackFragment
                && MediaSessionHolder.getInstance().getCurrentRequest() != null
                && MediaSessionHolder.getInstance().mediaController.getPlaybackState().getState() == android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING));

        link(tv, "record");
        // The app's state is awaited first; only then is the server asked, and it must list the
        // recording with status "recording".
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> RecordingUtils.Companion.getRecording(programId) != null));
        Recording recording = onRecorder(programId);
        assertNotNull("the recorder has no recording of " + programId, recording);
        assertEquals("recording", recording.recording_status);
        // recorded already: the command is refused
        assertFalse(tv.applyDeepLink(Uri.parse("tvplatform://tv/record")));

        // the Record key on what is being recorded: the stop confirmation
        AlertDialog stop = recordKey(tv, null);
        // texts holds every visible text of the dialog, so the question is found whatever view
        // shows it.
        assertTrue(texts(stop).toString(), texts(stop).contains("Do you want to stop this recording?"));
        // Negative is "No": after settling, the server still lists the recording.
        stop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TvScreens.settle(tv);
        assertNotNull(onRecorder(programId));

        // A fresh press returns a new confirmation; positive is "Yes". The app must drop the
        // recording, then the server must no longer list it.
        recordKey(tv, null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> RecordingUtils.Companion.getRecording(programId) == null));
        assertNull(onRecorder(programId));
    }

    /**
     * The Record key on a series tile of Home records the series (its episodes come
     * with the refresh); on the recorded series it asks to cancel the series recording, "Yes" does.
     */
    @Test
    public void recordKeyOnASeriesRecordsItAndThenCancelsTheSeriesRecording() throws Exception {
        TvMainActivity tv = signedInWithRecorder();
        // Row 1 of Home is the series row.
        List<ContentData> series = homeRow(tv, 1);
        int index = 0;
        // Skips series that are already recorded; if every one is, get runs past the end and
        // throws.
        while (RecordingUtils.Companion.getSeriesRecording(series.get(index).id) != null) {
            index++;
        }
        ContentData show = series.get(index);
        RowsSupportFragment rows = ((HomeFragment) tv.navHost.currentFragment).modulesFragment.getRowsSupportFragment();
        int item = index;
        // The tile's view exists only once the grids are laid out, so tile returns null until
        // then.
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> tile(rows, 1, item) != null));
        View tile = tile(rows, 1, item);

        // On a series not yet recorded, Record raises no alert and records the series at once.
        assertNull(recordKey(tv, tile));
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> RecordingUtils.Companion.getSeriesRecording(show.id) != null));
        SeriesRecording rule = seriesOnRecorder(show.id);
        assertNotNull("the recorder has no series recording of " + show.id, rule);
        // The episodes arrive with a later refresh, so they are awaited separately from the series
        // rule.
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> !RecordingUtils.Companion.getRecordingsForSeries(show.id).isEmpty()));

        AlertDialog cancel = recordKey(tv, tile);
        assertTrue(texts(cancel).toString(), texts(cancel).contains("Do you want to cancel the recording of this series?"));
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Yes" must remove both the rule and its episodes from the app before the server is
        // checked.
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> RecordingUtils.Companion.getSeriesRecording(show.id) == null
                && RecordingUtils.Companion.getRecordingsForSeries(show.id).isEmpty()));
        assertNull(seriesOnRecorder(show.id));
    }

    /**
     * An account without a recorder (Ben's: the recorder reports no quota) records nothing: the
     * Record key on a series of Home asks the recorder nothing.
     */
    @Test
    public void withoutARecorderNothingIsRecorded() throws Exception {
        Dvr.dvrOperatorDevice();
        buyPackages();
        TvMainActivity tv = TvScreens.signedIn("ben@example.com", "summit-peak");
        // QuotaType is already ZERO from newProcess, so the "completed" status is what shows that
        // the refresh has finished and still left the quota at ZERO.
        assertTrue(TvScreens.waitFor(tv, 20_000L, () -> RecordingManager.INSTANCE.getRecordingStore() != null
                && "completed".equals(RecordingManager.repository.getStatus()) && RecordingManager.getQuotaType() == QuotaType.ZERO));
        assertEquals(ContentData.Type.SERIES, homeRow(tv, 1).get(0).type);
        RowsSupportFragment rows = ((HomeFragment) tv.navHost.currentFragment).modulesFragment.getRowsSupportFragment();
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> tile(rows, 1, 0) != null));
        // Without a recorder the press raises no alert; settling lets any request it might send
        // complete before the server is asked.
        assertNull(recordKey(tv, tile(rows, 1, 0)));
        TvScreens.settle(tv);
        GuideApiWrapper api = RecordingManager.api;
        GuideAPI.RecordingsResponse answer = api.guideApi.getListAllRecording(api.accountId(), api.profileId(), "all",
                null, null, null, null, null, null, false).toBlocking().first();
        // Both programme and series recordings of the profile must be empty on the server.
        assertTrue(answer.recordings.recording.isEmpty() && answer.seriesRecordings.series_recording.isEmpty());
    }

    /** Anna on the TV of the DVR operator, once the sign-in's refresh brought her recorder's quota. */
    private static TvMainActivity signedInWithRecorder() throws Exception {
        // The operator is set before sign-in, so the feature flags that switch recordings on are
        // loaded when the app starts.
        Dvr.dvrOperatorDevice();
        buyPackages();
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        assertTrue(TvScreens.waitFor(tv, 20_000L, () -> RecordingManager.getQuotaType() == QuotaType.HOURS));
        return tv;
    }

    /** The channels' packages bought on the device (the billing stand-in answers what is stored). */
    private static void buyPackages() {
        // commit writes synchronously, so the set is stored before the sign-in that follows.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(com.symerex.client.vending.VendingManager.PREFS_NAME, 0).edit()
                .putStringSet(com.symerex.client.vending.VendingManager.KEY_PURCHASED_SKUS,
                        new java.util.HashSet<>(java.util.Arrays.asList("sku-basic", "sku-premium", "sku-sports"))).commit();
    }

    /** Presses Record (on the tile, else on the screen in front); returns the alert it raised, null if none. */
    private static AlertDialog recordKey(TvMainActivity tv, View tile) throws InterruptedException {
        // Clears earlier dialogs, so getLatestDialog can only return one raised by this press.
        ShadowDialog.reset();
        // Down then up, as a physical key press sends them.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_RECORD);
            if (tile != null) {
                tile.dispatchKeyEvent(key);
            } else {
                tv.dispatchKeyEvent(key);
            }
        }
        TvScreens.settle(tv);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dialog that was raised but already dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void link(TvMainActivity tv, String link) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://tv/" + link), tv, TvMainActivity.class));
        TvScreens.settle(tv);
        // Running the main looper two seconds ahead lets delayed tasks the link posted run;
        // settling again handles what they start in turn.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        TvScreens.settle(tv);
    }

    /** The items of Home's row ("On Now", then "Series"). */
    private static List<ContentData> homeRow(TvMainActivity tv, int row) throws InterruptedException {
        // Waits until Home is in front and holds more than row rows, so get(row) exists; each row
        // is expected to be a ListRow of ContentData.
        assertTrue(TvScreens.waitFor(tv, 20_000L, () -> tv.navHost.currentFragment instanceof HomeFragment
                && ((HomeFragment) tv.navHost.currentFragment).rowsAdapter.size() > row));
        ObjectAdapter adapter = ((ListRow) ((HomeFragment) tv.navHost.currentFragment).rowsAdapter.get(row)).getAdapter();
        List<ContentData> items = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            items.add((ContentData) adapter.get(i));
        }
        return items;
    }

    // Walks from Home's vertical grid to the row's holder, then its presenter's row view holder,
    // then the item in that row's horizontal grid. It returns null at any level not yet laid out,
    // which callers poll on.
    private static View tile(RowsSupportFragment rows, int row, int item) {
        androidx.leanback.widget.VerticalGridView grid = rows.getVerticalGridView();
        if (grid == null) {
            return null;
        }
        androidx.leanback.widget.ItemBridgeAdapter.ViewHolder rowHolder =
                (androidx.leanback.widget.ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(row);
        if (rowHolder == null) {
            return null;
        }
        androidx.leanback.widget.ListRowPresenter.ViewHolder rowView = (androidx.leanback.widget.ListRowPresenter.ViewHolder)
                ((androidx.leanback.widget.RowPresenter) rowHolder.getPresenter()).getRowViewHolder(rowHolder.getViewHolder());
        androidx.leanback.widget.ItemBridgeAdapter.ViewHolder holder = (androidx.leanback.widget.ItemBridgeAdapter.ViewHolder)
                rowView.getGridView().findViewHolderForAdapterPosition(item);
        return holder != null ? holder.getViewHolder().view : null;
    }

    /** The profile's recording of the programme as the recorder lists it, null when none. */
    private static Recording onRecorder(String programId) {
        // Asks the server for the profile's recordings of this one programme and takes the first
        // one listed.
        GuideApiWrapper api = RecordingManager.api;
        GuideAPI.RecordingsResponse answer = api.guideApi.getListSingleRecording(api.accountId(), api.profileId(), "all",
                null, null, programId, null, null, null, false).toBlocking().first();
        return answer.recordings.recording.isEmpty() ? null : answer.recordings.recording.get(0);
    }

    // Lists all of the profile's recordings and searches the series rules for the first with a
    // matching series id.
    private static SeriesRecording seriesOnRecorder(String seriesId) {
        GuideApiWrapper api = RecordingManager.api;
        GuideAPI.RecordingsResponse answer = api.guideApi.getListAllRecording(api.accountId(), api.profileId(), "all",
                null, null, null, null, null, null, false).toBlocking().first();
        for (SeriesRecording rule : answer.seriesRecordings.series_recording) {
            if (seriesId.equals(rule.series_id)) {
                return rule;
            }
        }
        return null;
    }

    private static List<String> texts(AlertDialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    // Recurses through the whole view tree, taking trimmed text only from visible TextViews, so
    // the title, message and button labels are all included.
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
