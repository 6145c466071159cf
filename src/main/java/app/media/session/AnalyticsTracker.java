package app.media.session;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.analytics.Analytics;
import app.logging.Logger2;

/**
 * The session's custom commands: the session side that the media-session callback hands its
 * custom actions to, and the controller side that sends them and reports their analytics.
 */
public class AnalyticsTracker {
    public static final String TAG = "AnalyticsTracker";

    public final PlaybackSessionController session;

    public AnalyticsTracker(PlaybackSessionController session) {
        this.session = session;
    }

    /** Reports whether closed captions are shown for the given content. */
    public static void trackCaptionsState(String contentId, boolean captionsOn) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "captions {} for content {}",
                captionsOn ? "on" : "off", contentId);
        Analytics.trackEvent(captionsOn ? "Closed Captions On" : "Closed Captions Off");
    }

    /**
     * Switches the closed captions of the session behind the controller on or off (the playback
     * control a voice or remote command turns on and off).
     */
    public static void setControlsEnabled(MediaControllerCompat controller, boolean enabled) {
        Bundle extras = new Bundle();
        extras.putBoolean("ccState", enabled);
        controller.getTransportControls().sendCustomAction("ccCustomAction", extras);
        Analytics.trackEvent(enabled ? "Closed Captions On" : "Closed Captions Off");
    }
}
