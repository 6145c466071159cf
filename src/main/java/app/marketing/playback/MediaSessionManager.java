package app.marketing.playback;

import android.support.v4.media.session.MediaControllerCompat;

/**
 * Follows the shared media session for one screen: the screen registers a MediaCallback on the
 * session's controller and hears whether something is playing.
 */
public class MediaSessionManager {
    public final MediaSessionListener listener;
    public MediaControllerCompat controller;
    public MediaControllerCompat.Callback callback;
    /**
     * The last playing state reported, or null when none has been reported since release.
     */
    public Boolean playing;

    public MediaSessionManager(MediaSessionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a playing state to the listener when it differs from the last one reported.
     */
    public void onPlayingChanged(boolean isPlaying) {
        Boolean state = isPlaying;
        if (!state.equals(playing)) {
            playing = state;
            listener.onRecentsChanged(state);
        }
    }

    /**
     * Forgets the last reported state; the caller unregisters the callback from the controller.
     */
    public void release() {
        playing = null;
    }
}
