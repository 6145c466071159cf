/*
 * Starts live playback of a program tied to a recording, using the program and recording pair
 * emitted upstream. It derives a start offset from the time windows of the two recordings, builds
 * a paused live ContentTiming and maps it to a URI. That URI and the fragment's playback
 * configuration are then passed to fragment.startPlayback.
 */
package app.playback.flow;

import android.net.Uri;

import app.logging.Logger2;
import app.recents.ChannelRouter;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import player.session.ContentSessionMapper;
import player.session.task.ContentTiming;
import rx.functions.Action1;

import kotlin.Pair;

public final class RecordingPlaybackAction implements Action1 {
    public final Recording recording;
    public final MobilePlaybackFragment fragment;

    public RecordingPlaybackAction(MobilePlaybackFragment fragment, Recording recording) {
        this.fragment = fragment;
        this.recording = recording;
    }

    @Override
    public final void call(Object obj) {
        MobilePlaybackFragment fragment = this.fragment;
        Recording recording = this.recording;
        Pair pair = (Pair) obj;
        // A null pair releases the playback UI, and nothing starts.
        if (pair == null) {
            fragment.releasePlaybackUi();
            return;
        }
        RecordingUtils recordingUtils;
        ProgramData programData = (ProgramData) pair.getFirst();
        Recording pairedRecording = (Recording) pair.getSecond();
        recordingUtils = RecordingUtils.INSTANCE;
        // The offset is the held recording's window end minus the paired recording's window start,
        // floored at 0. An end of 5000 and a start of 3000 give 2000, while an end of 3000 and a
        // start of 5000 give 0.
        long max = Math.max(0, recordingUtils.getTimeWindow(recording).end - recordingUtils.getTimeWindow(pairedRecording).start);
        ContentData contentData = ChannelRouter.toContentData(programData);
        ContentTiming contentTiming = new ContentTiming(contentData);
        contentTiming.startOffset = max;
        contentTiming.isPaused = true;
        contentTiming.isLive = true;
        PlaybackConfiguration playbackConfiguration = fragment.playbackConfiguration;
        Uri uri;
        try {
            uri = ContentSessionMapper.toUri(contentTiming);
        } catch (IllegalArgumentException e) {
            Logger2.getInstance().log(MobilePlaybackFragment.TAG, EventConstants.LogLevel.ERROR, "exception in getting uri to startPlayback: {}", new Object[]{e});
            return;
        }
        // isPaused was set to true above, so every built URI marks the fragment as live before
        // playback starts.
        if (contentTiming.isPaused) {
            fragment.isLive = true;
        }
        fragment.startPlayback(uri, playbackConfiguration);
    }
}
