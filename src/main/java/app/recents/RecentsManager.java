/*
 * Records what the user watched as recents entries and saves them. Playback calls
 * addRecentsForCatchup or addRecentsForLiveProgram; each turns the content into entries through
 * buildRecentsItems, may add a channel entry, and hands the list to saveRecents. saveRecents
 * raises pendingCount once per request, and RecentsSubscriber lowers it when that request ends and
 * calls releaseWaiters, which opens idleLatch once nothing is pending so RecentsWaitSubscriber can
 * stop waiting. Both counters are plain static fields shared by every caller.
 */
package app.recents;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.Recording;

import app.content.loader.ViewUtils;
import app.recents.startup.AppInitializer;
import app.logging.Logger2;
import app.client.core.ui.common.playback.PlaybackSession;
import app.common.CollectionUtils;
import app.time.Clock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class RecentsManager {
    public static final String TAG = "c0";
    /**
     * One per saveRecents request that has not yet succeeded or failed.
     */
    public static int pendingCount = 0;
    /**
     * Published by RecentsWaitSubscriber while it waits; null before the first wait.
     */
    public static CountDownLatch idleLatch = null;

    public static void releaseWaiters() {
        // Releases only at exactly zero; while any save is still pending the waiter stays blocked.
        if (pendingCount == 0) {
            CountDownLatch countDownLatch = idleLatch;
            // The latch holds a count of one, so it is opened at most once however often this
            // runs.
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                idleLatch.countDown();
            }
        }
    }

    /**
     * The entry points at the current program rather than the recording. The current program must
     * be non-null, since its id is read. addChannel also adds a channel entry.
     */
    public static void addRecentsForCatchup(PlaybackSession playbackSession, Recording recording, long streamPosition, boolean addChannel) {
        logRecents("Add recents for catchup");
        ProgramData currentProgram = playbackSession.getCurrentProgram();
        // Built from the recording with the current program; the next three lines repoint it at
        // that program.
        ContentData fromRecording = ContentDataMapper.fromRecording(recording, currentProgram, true);
        fromRecording.type = ContentData.Type.PROGRAM;
        fromRecording.refType = "program";
        fromRecording.refId = currentProgram.id;
        // Live is false here, so the list starts with the content entry itself.
        List<RecentsListItem> buildRecentsItems = buildRecentsItems(fromRecording, streamPosition, false);
        if (addChannel) {
            buildRecentsItems.add(createChannelRecent(playbackSession));
        }
        saveRecents(buildRecentsItems);
    }

    public static void addRecentsForLiveProgram(PlaybackSession playbackSession, long streamPosition) {
        // With no current program nothing is saved, since createChannelRecent reads that program's
        // category.
        if (playbackSession.getCurrentProgram() != null) {
            logRecents("Add Recents for live program. streamPosition = " + streamPosition);
            // Live is true, so only series and shared-ref entries are built, and the channel entry
            // follows them.
            List<RecentsListItem> buildRecentsItems = buildRecentsItems(ContentDataMapper.fromProgram(playbackSession.getCurrentProgram()), streamPosition, true);
            buildRecentsItems.add(createChannelRecent(playbackSession));
            saveRecents(buildRecentsItems);
        }
    }

    /**
     * Output order: the content entry (only when live is false), then series (non-movies), then
     * shared ref (when set). A non-movie with a shared ref and live false yields three entries.
     */
    public static List<RecentsListItem> buildRecentsItems(ContentData contentData, long streamPosition, boolean live) {
        RecentsListItem recentsListItem;
        RecentsListItem recentsListItem2;
        ArrayList arrayList = new ArrayList();
        if (!live) {
            arrayList.add(ViewUtils.createRecentsItem(contentData, streamPosition));
        }
        // Example: an episode with seriesId s1 and shared ref r1, live false, gives [content,
        // series s1, shared_ref r1]; a movie without a shared ref, live true, gives an empty list.
        if (!ViewUtils.matchesType("movies", contentData.getContentType())) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Recents Add Series");
            recentsListItem = ViewUtils.createRecentsItem(contentData, streamPosition);
            recentsListItem.ref_type = "series";
            recentsListItem.ref_id = contentData.seriesId;
            // The series and shared entries get their own creation time from Clock.now,
            // overwriting the one the item was built with.
            recentsListItem.creation_time = Clock.now();
        } else {
            recentsListItem = null;
        }
        if (CollectionUtils.hasText(contentData.getSharedRefId())) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Recents Add Shared");
            recentsListItem2 = ViewUtils.createRecentsItem(contentData, streamPosition);
            recentsListItem2.ref_type = "shared_ref";
            recentsListItem2.ref_id = contentData.getSharedRefId();
            recentsListItem2.creation_time = Clock.now();
        } else {
            recentsListItem2 = null;
        }
        if (recentsListItem != null) {
            arrayList.add(recentsListItem);
        }
        if (recentsListItem2 != null) {
            arrayList.add(recentsListItem2);
        }
        return arrayList;
    }

    public static RecentsListItem createChannelRecent(PlaybackSession playbackSession) {
        logRecents("Recents Add Channel");
        RecentsListItem recentsListItem = new RecentsListItem();
        recentsListItem.ref_type = "channel";
        recentsListItem.ref_id = playbackSession.streamInfo.channel_id;
        recentsListItem.creation_time = Clock.now();
        // A channel entry stores position 0 and the stream's duration, not the position reached in
        // playback.
        recentsListItem.current_stream_position = String.valueOf(0L);
        recentsListItem.duration = String.valueOf(playbackSession.streamInfo.duration);
        // Reads the current program, so a null program throws NullPointerException here;
        // addRecentsForLiveProgram checks first, addRecentsForCatchup relies on its caller.
        recentsListItem.category = CollectionUtils.normalizeCategory(playbackSession.getCurrentProgram().category);
        return recentsListItem;
    }

    public static void logRecents(String str) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, str, new Object[0]);
    }

    public static void saveRecents(List<RecentsListItem> list) {
        rx.Single<Boolean> request = ((AppInitializer) AppManager.startupManager.getPlayKey()).recentsRepository.persistRecents(list);
        // Raised before subscribing, so a request that finishes inside subscribe lowers the count
        // after it was raised and it never drops below zero.
        pendingCount++;
        request.subscribe(new RecentsSubscriber());
    }
}
