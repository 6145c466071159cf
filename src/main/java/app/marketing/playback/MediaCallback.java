/*
 * Turns media controller callbacks into a single playing flag for the manager, which passes on
 * only changes.
 */
package app.marketing.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Passes the media session's playback state changes to its MediaSessionManager.
 */
public class MediaCallback extends MediaControllerCompat.Callback {
    public final MediaSessionManager manager;

    public MediaCallback(MediaSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // A null state counts as not playing, and so does any state other than STATE_PLAYING, such
        // as paused or buffering.
        manager.onPlayingChanged(state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onSessionDestroyed() {
        // A destroyed session reports false, so the screen stops treating playback as active.
        manager.onPlayingChanged(false);
    }
}
