/*
 * Bridges playback events for a session back into the playback fragment. A request for new content
 * starts a fresh resolution, and ready content tears down the current playback UI before the new
 * content is played. The SessionModel given at construction decides whether a recording list is
 * told to close.
 */
package app.playback.flow;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.recents.events.PlaybackEventListenerContract;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import app.playback.model.SessionModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PlaybackEventListener implements PlaybackEventListenerContract {
    public final MobilePlaybackFragment fragment;
    public final SessionModel request;

    public PlaybackEventListener(MobilePlaybackFragment fragment, SessionModel playbackRequest) {
        this.fragment = fragment;
        this.request = playbackRequest;
    }

    @Override
    public void onPlaybackRequested(ContentData contentData) {
        // Resolution starts at position 0 with closeOnPlayback set to false, and success needs no
        // action here.
        PlaybackFlowController.resolvePlaybackWithCallback(this.fragment.getActivity(), contentData, 0, new PlaybackFlowController.PlaybackCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable th) {
                // Only a PlaybackException releases the playback UI; any other error leaves it as
                // it is.
                if (th instanceof PlaybackException) {
                    MobilePlaybackFragment fragment = PlaybackEventListener.this.fragment;
                    String str = MobilePlaybackFragment.TAG;
                    fragment.releasePlaybackUi();
                }
            }
        }, false);
    }

    @Override
    public void onContentReady(ContentData contentData) {
        MobilePlaybackFragment fragment = this.fragment;
        String str = MobilePlaybackFragment.TAG;
        fragment.releasePlaybackUi();
        // The type is read from the request held since construction, not from the new contentData.
        if (this.request.content.type.equals("recording")) {
            Intent intent = new Intent("com.symerex.mobiconnect.CLOSE_SERIES_RECORDING_LIST");
            LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
        }
        // Posting to the main looper runs the play task as a later message, after the UI release
        // above.
        new Handler(Looper.getMainLooper()).post(new ContentPlayTask(contentData));
    }
}
