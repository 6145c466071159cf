/*
 * Click handler that looks up the recording for the fragment's program id, converts it to
 * ContentData and starts playback with autoplay through the fragment's session and nav host,
 * passing false as the last flag.
 */
package e.a.a.a.a.moviedetails;

import android.view.View;

import com.symerex.client.connect.core.recording.RecordingUtils;

import app.recents.ChannelRouter;
import app.playback.start.PlaybackStarter;

import java.util.Objects;

public final class RecordClickListener implements View.OnClickListener {
    public final RecordingDetailsFragment fragment;

    @Override
    public final void onClick(View view) {
        RecordingDetailsFragment recordingDetailsFragment = this.fragment;
        Objects.requireNonNull(recordingDetailsFragment);
        // Reads content.program.id at click time, so content and its program must both be
        // non-null.
        PlaybackStarter.playWithAutoplay(ChannelRouter.toContentData(RecordingUtils.instance.getRecording(recordingDetailsFragment.content.program.id)), recordingDetailsFragment.playbackSession, recordingDetailsFragment.navHost, false);
    }

    public RecordClickListener(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
