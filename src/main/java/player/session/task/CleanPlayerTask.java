/*
 * Tears the session down after playback has stopped, as an Rx Action0. It drops the engine
 * reference before releaseResources, then unregisters the HDMI listener's audio device callback
 * (on API 23 and up, where that callback exists) and its broadcast receiver. It then abandons
 * audio focus and clears playing. Each listener is told onStopped once and the list is then
 * cleared, so a later stop reaches none of them; the null playbackInstance left behind makes
 * ResumePlaybackTask start lastMediaItem anew rather than resume.
 */
package player.session.task;

import android.media.AudioManager;
import android.os.Build;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener;

import app.logging.Logger2;
import app.media.session.PlaybackSessionController;
public final class CleanPlayerTask implements rx.functions.Action0 {
    public final MediaPlayer session;

    public CleanPlayerTask(MediaPlayer session) {
        this.session = session;
    }

    @Override
    public final void call() {
        MediaPlayer session = this.session;
        Logger2.getInstance().log(MediaPlayer.TAG, EventConstants.LogLevel.INFO, "cleanPlayerOnStopped setting mPlaybackInstance null");
        session.playbackInstance = null;
        session.releaseResources();
        PlaybackHDMIListener hdmiListener = session.hdmiListener;
        if (hdmiListener != null) {
            if (Build.VERSION.SDK_INT >= 23 && hdmiListener.audioDeviceCallback != null) {
                AudioManager audioManager = (AudioManager) hdmiListener.context.getSystemService("audio");
                if (audioManager != null) {
                    audioManager.unregisterAudioDeviceCallback(hdmiListener.audioDeviceCallback);
                }
            }
            try {
                hdmiListener.context.unregisterReceiver(hdmiListener);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            } finally {
                // release runs in finally, so the listener is released whether or not the receiver
                // was registered.
                hdmiListener.release();
            }
            session.hdmiListener = null;
        }

        AudioFocusHandler audioFocus = session.audioFocus;
        if (audioFocus != null) {
            AudioManager audioManager = audioFocus.audioManager;
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocus);
            }
            if (AudioFocusHandler.enabled) {
                // The handler is reset only while the static AudioFocusHandler.enabled flag is
                // set; focus is abandoned either way.
                audioFocus.reset();
            }
            session.audioFocus = null;
        }
        session.playing = false;

        for (PlaybackSessionController.PlaybackEvents listener : session.listeners) {
            listener.onStopped();
        }
        session.listeners.clear();
    }
}
