package player.session.task;

import android.content.Context;
import android.media.AudioManager;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * Holds audio focus for a player: it is requested before playback resumes, and on a loss of focus
 * the player pauses (a transient loss that allows ducking only ducks the volume).
 */
public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    /** When set, the player's focus state is reset after focus is abandoned. */
    public static boolean enabled = true;

    public final AudioManager audioManager;
    public final Runnable onFocusLost;
    public boolean hasFocus;

    public AudioFocusHandler(Context context, Runnable onFocusLost) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.onFocusLost = onFocusLost;
    }

    public boolean requestFocus() {
        if (audioManager == null) {
            return false;
        }
        hasFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasFocus;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger2.getInstance().log(MediaPlayer.TAG, EventConstants.LogLevel.DEBUG, "audio focus change {}", focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            hasFocus = false;
            if (onFocusLost != null) {
                onFocusLost.run();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            hasFocus = true;
        }
    }

    public void reset() {
        hasFocus = false;
    }
}
