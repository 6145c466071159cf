/*
 * Receives playback session events and forwards almost all of them, with itself as the first
 * argument, to static methods of PlaybackListenerHelper, so the helper can use this object's
 * public fields as shared state. Position updates are the exception: each one schedules a
 * PositionUpdateTask for this listener on the Android main thread through a Completable.
 * Completion and errors of that task go to shared singleton actions. Only the application context
 * is stored, never the context passed in.
 */
package app.media.session;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.rest.data.ProgramData;

import app.base.core.engine.errors.EngineError;
import app.base.core.engine.tracks.AudioTrack;
import e.a.a.a.b.o0.Channel;
import app.playback.trickplay.PlaybackError;

import java.util.List;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Listener for playback session events; most events are handled by {@link PlaybackListenerHelper}.
 */
public class PlaybackListener implements PlaybackSessionController.PlaybackEvents {
    /**
     * Log tag that other actions in this package, such as CatchupLogAction, also use.
     */
    public static final String TAG;

    public final Context context;
    public final MediaControllerCompat mediaController;
    public final PlaybackSessionController session;
    public final PlaybackSessionController.PlaybackEvents listener;
    /**
     * Starts as true in the constructor; nothing in this class changes it.
     */
    public boolean autoResume;
    public boolean pending;
    public ProgramData programData;

    static {
        TAG = "o0";
    }

    public PlaybackListener(Context context, PlaybackSessionController session, MediaControllerCompat mediaController, PlaybackSessionController.PlaybackEvents listener) {
        this.autoResume = true;
        // Stores the application context, so the Context object the caller passed in is not
        // retained.
        this.context = context.getApplicationContext();
        this.session = session;
        this.mediaController = mediaController;
        this.listener = listener;
    }

    @Override
    public void onSessionEnded() {
        PlaybackListenerHelper.onSessionEnded(this);
    }

    @Override
    public void onMetadata(Object metadata) {
        PlaybackListenerHelper.onMetadata(this, metadata);
    }

    @Override
    public void onData(byte[] data) {
        PlaybackListenerHelper.onData(this, data);
    }

    @Override
    public void onCompleted() {
        PlaybackListenerHelper.onCompleted(this);
    }

    @Override
    public void onError(EngineError error, PlaybackError metadata) {
        PlaybackListenerHelper.onError(this, error, metadata);
    }

    @Override
    public void onPlaybackPositionUpdate(long positionMillis) {
        // The task receives only this listener; the positionMillis value is not handed to it.
        PositionUpdateTask task = new PositionUpdateTask(this);
        // subscribeOn runs the task on the main thread; a failure goes to
        // PositionUpdateErrorAction instead of being thrown to the caller.
        Completable.fromAction(task).subscribeOn(AndroidSchedulers.mainThread()).subscribe(PositionUpdateCompleteAction.INSTANCE, PositionUpdateErrorAction.INSTANCE);
    }

    @Override
    public void onResumed() {
        PlaybackListenerHelper.onResumed(this);
    }

    @Override
    public void onPrepared() {
        PlaybackListenerHelper.onPrepared(this);
    }

    @Override
    public void onBuffering() {
        PlaybackListenerHelper.onBuffering(this);
    }

    @Override
    public void onRelease() {
        PlaybackListenerHelper.onRelease(this);
    }

    @Override
    public void onTrackChanged(PlaybackError metadata) {
        PlaybackListenerHelper.onTrackChanged(this, metadata);
    }

    @Override
    public void onSeekStarted() {
        PlaybackListenerHelper.onSeekStarted(this);
    }

    @Override
    public void onSeekEnded() {
        PlaybackListenerHelper.onSeekEnded(this);
    }

    @Override
    public void onBufferRange(long start, long end) {
        PlaybackListenerHelper.onBufferRange(this, start, end);
    }

    @Override
    public void onReset() {
        PlaybackListenerHelper.onReset(this);
    }

    @Override
    public void onMediaReady(Channel channel, MediaSessionType sessionType, boolean forceStart) {
        PlaybackListenerHelper.onMediaReady(this, channel, sessionType, forceStart);
    }

    @Override
    public void onCuePoints(List cuePoints, AudioTrack audioTrackPreference) {
        PlaybackListenerHelper.onCuePoints(this, cuePoints, audioTrackPreference);
    }

    @Override
    public void onReady() {
        PlaybackListenerHelper.onReady(this);
    }

    @Override
    public void onStopped() {
        PlaybackListenerHelper.onStopped(this);
    }
}
