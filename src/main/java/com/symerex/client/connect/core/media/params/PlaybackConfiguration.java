package com.symerex.client.connect.core.media.params;

import android.util.TimingLogger;

/**
 * Options of one playback request: what the player shows, whether it starts by itself, where it
 * resumes, and what is reported to analytics.
 */
public class PlaybackConfiguration {
    /** Decoder the engine should prefer. */
    public enum PreferredDecoder {
        HARDWARE,
        SOFTWARE
    }

    public boolean showControls = true;
    public boolean autoPlay = true;
    public boolean resumeFromBookmark = true;
    public boolean showLoading = true;
    public boolean reportAnalytics = true;
    /** Keeps a monitoring listener on the request (catchup requests always get one). */
    public boolean monitorPlayback = false;
    public boolean isRestart = false;
    public boolean fromLiveSwitch = false;
    public PreferredDecoder preferredDecoder = PreferredDecoder.HARDWARE;
    public String trackingSource;
    public Object trackingData;
    /** Measures the time to first frame when set. */
    public TimingLogger timingLogger;
}
