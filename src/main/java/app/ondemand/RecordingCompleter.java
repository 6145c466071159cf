/*
 * Maps a content item to a Completable that refreshes shared recording indexes along one of three
 * paths. A null item completes at once. With the shared index flag on, the index of each live
 * child of a shared_ref item is fetched. Otherwise the guide API lists recordings for the item's
 * id, and the mapped listing is passed to SharedIndexUpdater together with the recordings stored
 * for that shared id.
 */
package app.ondemand;

import app.client.core.common.feature.recording.LiveProgramIndexFetcher;
import app.client.core.common.feature.recording.SharedIndexUpdater;
import recording.series.api.GuideApiWrapper;
import app.client.core.common.feature.recording.api.RecordingListMapper;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;

public final class RecordingCompleter implements rx.functions.Func1 {
    public final RecordingManager recordingManager;

    public RecordingCompleter
            (final RecordingManager recordingManager) {
        this.recordingManager = recordingManager;
    }

    @Override
    public final Object call(final Object o) {
        final ContentData contentData = (ContentData) o;
        Completable completable;
        // A null item is accepted and yields an already completed Completable.
        if (contentData == null) {
            completable = Completable.complete();
        } else if (RecordingManager.sharedIndexEnabled) {
            // fetch the index of each live program of the shared ref
            List liveProgramIds;
            // Items whose refType is not shared_ref, ignoring case, get an empty id list, so the
            // result completes without any fetch.
            if (!"shared_ref".equalsIgnoreCase(contentData.refType)) {
                liveProgramIds = Collections.emptyList();
            } else {
                final ArrayList ids = new ArrayList<>();
                for (final ContentData child : contentData.getChildren()) {
                    if (child.isLive()) {
                        ids.add(child.id);
                    }
                }
                liveProgramIds = ids;
            }
            final Observable source = Observable.from(liveProgramIds);
            final LiveProgramIndexFetcher fetcher = LiveProgramIndexFetcher.INSTANCE;
            // The per-id fetches are merged and their results dropped; the Completable finishes
            // when all fetches succeed and errors on the first failure.
            completable = source.flatMapSingle(fetcher).toCompletable();
        } else {
            final String sharedId = contentData.id;
            // These recordings are read before the request is built, so the updater holds them
            // when the listing arrives.
            final List recordings = RecordingUtils.instance.getRecordingsForShared(sharedId);
            final GuideApiWrapper api = RecordingManager.api;
            final Single listing = api.guideApi.getListSingleRecording(api.accountProvider.getAccountId(),
                    api.profileManager.getActiveProfileId(), "all", null, null, null,
                    null, null, sharedId, false).toSingle().map(RecordingListMapper.INSTANCE);
            completable = listing.doOnSuccess(new SharedIndexUpdater<>(recordings)).toCompletable();
        }
        return completable;
    }
}
