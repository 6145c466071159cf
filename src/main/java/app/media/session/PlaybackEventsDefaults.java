/*
 * Holds a do-nothing version of each playback event for PlaybackEvents listeners. Every method
 * takes the listener as its first argument and ignores it and every other argument, so each call
 * returns at once and has no effect. The class has only static members and a private constructor,
 * so it is never instantiated.
 */
package app.media.session;

import com.symerex.client.connect.core.media.constants.MediaSessionType;

import java.util.List;

import app.base.core.engine.tracks.AudioTrack;
import app.media.engine.events.MediaEvent;
import app.playback.trickplay.PlaybackError;
import e.a.a.a.b.o0.Channel;

/**
 * The default handling of the playback events that a listener does not care about: nothing
 * happens.
 */
public final class PlaybackEventsDefaults {
    private PlaybackEventsDefaults() {
    }

    public static void onPrepared(PlaybackSessionController.PlaybackEvents listener) {
    }

    /**
     * The channel, session type and user-initiated flag are all ignored; no channel state changes
     * here.
     */
    public static void onChannelChanged(PlaybackSessionController.PlaybackEvents listener, Channel channel,
                                        MediaSessionType sessionType, boolean userInitiated) {
    }

    public static void onPaused(PlaybackSessionController.PlaybackEvents listener) {
    }

    public static void onResumed(PlaybackSessionController.PlaybackEvents listener) {
    }

    public static void onBufferingStarted(PlaybackSessionController.PlaybackEvents listener) {
    }

    public static void onBufferingEnded(PlaybackSessionController.PlaybackEvents listener) {
    }

    /**
     * The error is dropped without logging; a listener that must react to errors has to handle
     * them itself.
     */
    public static void onError(PlaybackSessionController.PlaybackEvents listener, PlaybackError error) {
    }

    /**
     * The metadata bytes are not read, so a null or empty array is fine.
     */
    public static void onMetadata(PlaybackSessionController.PlaybackEvents listener, byte[] data) {
    }

    public static void onTracksChanged(PlaybackSessionController.PlaybackEvents listener, List<AudioTrack> tracks,
                                       AudioTrack selected) {
    }

    public static void onSeekRangeChanged(PlaybackSessionController.PlaybackEvents listener, long start, long end) {
    }

    public static void onCompleted(PlaybackSessionController.PlaybackEvents listener) {
    }

    /**
     * Both the event and its error are ignored, whether or not the error is null.
     */
    public static void onPlayerEvent(PlaybackSessionController.PlaybackEvents listener, MediaEvent event,
                                     PlaybackError error) {
    }

    public static void onBlackoutStarted(PlaybackSessionController.PlaybackEvents listener) {
    }

    public static void onCustomEvent(PlaybackSessionController.PlaybackEvents listener, Object event) {
    }

    public static void onStopped(PlaybackSessionController.PlaybackEvents listener) {
    }

    public static void onBlackoutEnded(PlaybackSessionController.PlaybackEvents listener) {
    }

    /**
     * Like the other methods, closing the player does nothing here.
     */
    public static void onPlayerClosed(PlaybackSessionController.PlaybackEvents listener) {
    }
}
