package app.media.session;

import android.net.Uri;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.rest.data.ProgramData;

import java.util.List;

import app.base.core.engine.errors.EngineError;
import app.base.core.engine.tracks.AudioTrack;
import app.logging.Logger2;
import app.navigation.CatchupUrlBuilder;
import app.playback.model.SessionModel;
import app.playback.trickplay.PlaybackError;
import e.a.a.a.b.o0.Channel;

/**
 * What the session monitor ({@link PlaybackListener}) does on each event. Only a few events
 * matter: the end of catch-up content returns to the live channel when auto-resume is on, and a
 * stop forgets the program being followed. Every other event is ignored.
 */
public final class PlaybackListenerHelper {
    private PlaybackListenerHelper() {
    }

    /** A monitor that a player screen switched off ignores all events. */
    public static boolean isEnabled(PlaybackListener listener) {
        return !(listener instanceof MediaControllerListener) || ((MediaControllerListener) listener).enabled;
    }

    public static void onSessionEnded(PlaybackListener listener) {
    }

    public static void onMetadata(PlaybackListener listener, Object metadata) {
    }

    public static void onData(PlaybackListener listener, byte[] data) {
    }

    /**
     * Catch-up content that played to its end goes back to the live channel (at the live point),
     * unless auto-resume was switched off or the session is already released.
     */
    public static void onCompleted(PlaybackListener listener) {
        PlaybackSessionController session = listener.session;
        SessionModel model = session.sessionModel;
        if (!isEnabled(listener) || !listener.autoResume || session.released || model == null || !model.isCatchup) {
            return;
        }
        ProgramData program = model.getCurrentProgram();
        if (program == null) {
            return;
        }
        Logger2.getInstance().log(PlaybackListener.TAG, EventConstants.LogLevel.DEBUG,
                "catchup of {} completed, auto resume to live channel {}", program.id, program.channel_id);
        Uri uri = CatchupUrlBuilder.buildUri(MediaConstants.MEDIA_TYPE.LIVE, program.channel_id, -1L);
        session.playUri(uri, PlaybackSessionController.createRestartConfiguration(session));
    }

    public static void onError(PlaybackListener listener, EngineError error, PlaybackError metadata) {
        Logger2.getInstance().log(PlaybackListener.TAG, EventConstants.LogLevel.DEBUG, "engine error {} {}", error, metadata);
    }

    public static void onResumed(PlaybackListener listener) {
        listener.pending = false;
    }

    public static void onPrepared(PlaybackListener listener) {
        listener.pending = true;
    }

    public static void onBuffering(PlaybackListener listener) {
    }

    public static void onRelease(PlaybackListener listener) {
        listener.programData = null;
    }

    public static void onTrackChanged(PlaybackListener listener, PlaybackError metadata) {
    }

    public static void onSeekStarted(PlaybackListener listener) {
    }

    public static void onSeekEnded(PlaybackListener listener) {
    }

    public static void onBufferRange(PlaybackListener listener, long start, long end) {
    }

    public static void onReset(PlaybackListener listener) {
        listener.pending = false;
        listener.programData = null;
    }

    public static void onMediaReady(PlaybackListener listener, Channel channel, MediaSessionType sessionType,
                                    boolean forceStart) {
    }

    public static void onCuePoints(PlaybackListener listener, List cuePoints, AudioTrack audioTrackPreference) {
    }

    public static void onReady(PlaybackListener listener) {
        listener.pending = false;
    }

    public static void onStopped(PlaybackListener listener) {
        listener.pending = false;
        listener.programData = null;
    }
}
