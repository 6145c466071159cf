package com.symerex.client.connect.core.media.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * Watches the HDMI output while a player is active and runs the given action when the display or
 * HDMI audio goes away, so that playback does not continue on a disconnected screen.
 */
public class PlaybackHDMIListener extends BroadcastReceiver {
    public static final String TAG = "PlaybackHDMIListener";

    public final Context context;
    public AudioDeviceCallback audioDeviceCallback;
    public Runnable onDisconnected;

    public PlaybackHDMIListener(Context context, Runnable onDisconnected) {
        this.context = context.getApplicationContext();
        this.onDisconnected = onDisconnected;
    }

    /** Registers for HDMI plug broadcasts and, from API 23, for removed audio devices. */
    public void register() {
        context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        if (Build.VERSION.SDK_INT >= 23) {
            audioDeviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    for (AudioDeviceInfo device : removedDevices) {
                        if (device.getType() == AudioDeviceInfo.TYPE_HDMI) {
                            notifyDisconnected();
                        }
                    }
                }
            };
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())
                && intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1) == 0) {
            notifyDisconnected();
        }
    }

    void notifyDisconnected() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "HDMI disconnected");
        Runnable action = onDisconnected;
        if (action != null) {
            action.run();
        }
    }

    /** Drops the callbacks; the receivers are unregistered by the caller. */
    public void release() {
        audioDeviceCallback = null;
        onDisconnected = null;
    }
}
