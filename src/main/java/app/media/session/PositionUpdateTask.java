/*
 * Keeps a live session's program in step with the clock on each position update. Before the stored
 * program's end_time, the program is only remembered on the listener. From end_time on, the
 * channel store's current program for that channel replaces it in the playing item, program item,
 * program id and published metadata, and only then are listeners told.
 */
package app.media.session;

import android.support.v4.media.MediaMetadataCompat;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.rest.data.ProgramData;

import app.logging.Logger2;
import app.playback.model.SessionModel;
import app.time.Clock;
import rx.functions.Action0;

/**
 * Checks, on a position update of live playback, whether the current program has ended. When it
 * has, the session model moves on to the program now on air, the MediaSession metadata follows,
 * and the listeners hear onSeekEnded so that they can log the program change.
 */
public final class PositionUpdateTask implements Action0 {
    public final PlaybackListener listener;

    public PositionUpdateTask(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        // A monitor switched off by its player screen ignores the update.
        if (!PlaybackListenerHelper.isEnabled(listener)) {
            return;
        }
        PlaybackSessionController session = listener.session;
        SessionModel model = session.sessionModel;
        // Released sessions, missing models, non-live media and models without a playing item are
        // skipped.
        if (session.released || model == null || model.mediaType != MediaConstants.MEDIA_TYPE.LIVE
                || model.currentPlayingItem == null) {
            return;
        }
        ProgramData current = model.getCurrentProgram();
        long now = Clock.now();
        // Example: end_time 1000 with now 990 keeps the program; at now 1000 the channel store is
        // asked.
        if (current != null && now < current.end_time) {
            listener.programData = current;
            return;
        }
        // With no current program, the playing item's channel is used.
        String channelId = current != null ? current.channel_id : model.currentPlayingItem.channel.id;
        ProgramData next = AppManager.models.getChannelStore().getCurrentProgram(channelId);
        // No store program, or the same id again, leaves everything as it is until a later update.
        if (next == null || (current != null && next.id.equals(current.id))) {
            return;
        }
        Logger2.getInstance().log(PlaybackListener.TAG, EventConstants.LogLevel.DEBUG, "live program changed to {}", next.id);
        model.currentPlayingItem.setProgram(next);
        if (model.programItem != null) {
            model.programItem.setProgram(next);
        }
        model.programId = next.id;
        listener.programData = next;
        session.mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, next.name)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, next.id)
                .build());
        // Fired last, so receivers find the new program already stored.
        listener.listener.onSeekEnded();
    }
}
