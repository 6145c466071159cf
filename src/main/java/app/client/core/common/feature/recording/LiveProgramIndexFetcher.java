/*
 * Maps a program id to a Single that asks the guide API for the active profile's recordings of
 * that program. The answer is turned into a list, and the result is written into the shared
 * recording index before it is emitted. A non-empty list yields its first recording with index 0;
 * an empty list yields an entry with no recording and index -1.
 */
package app.client.core.common.feature.recording;

import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;

import java.util.List;

import app.client.core.common.feature.recording.api.RecordingListMapper;
import app.ondemand.SharedRecordingIndex;
import recording.series.api.GuideApiWrapper;
import rx.Single;
import rx.functions.Func1;

/**
 * Looks up the recording of one live program of a shared title and indexes it: index 0 when the
 * profile records it, -1 when not.
 */
public final class LiveProgramIndexFetcher implements Func1<String, Single<SharedRecordingIndex.Entry>> {

    /**
     * Holds no state, so this one instance serves every call.
     */
    public static final LiveProgramIndexFetcher INSTANCE = new LiveProgramIndexFetcher();

    @Override
    public Single<SharedRecordingIndex.Entry> call(String programId) {
        GuideApiWrapper api = RecordingManager.api;
        // The account and profile ids are read when call runs, because the API request is built
        // then.
        return api.guideApi.getListSingleRecording(api.accountProvider.getAccountId(),
                        api.profileManager.getActiveProfileId(), "all", null, null, programId,
                        null, null, null, false)
                .toSingle()
                .map(RecordingListMapper.INSTANCE)
                .map((List<Recording> recordings) -> {
                    SharedRecordingIndex.Entry entry = recordings.isEmpty()
                            ? new SharedRecordingIndex.Entry(programId, null, -1)
                            : new SharedRecordingIndex.Entry(programId, recordings.get(0), 0);
                    // The index is written on every emission, so each subscription writes it
                    // again.
                    SharedRecordingIndex.INSTANCE.put(entry);
                    return entry;
                });
    }
}
