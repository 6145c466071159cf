/*
 * Produces the live program as a PlaybackSession in two steps. loadProgram reads the channel's
 * current program from the channel store and copies it into a new session, emitting null when none
 * is on air. INSTANCE, as a Func1, then turns that null into an error.
 */
package app.playback.session;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.ProgramData;

import app.client.core.ui.common.playback.PlaybackSession;
import rx.Single;
import rx.functions.Func1;

/**
 * The program found for a live channel, as the playback session it is watched in.
 */
public final class ProgramMapper implements Func1<PlaybackSession, Single<PlaybackSession>> {
    public static final ProgramMapper INSTANCE = new ProgramMapper();

    /** The program on air on the channel (from the guide the app keeps), as a playback session. */
    public static Single<PlaybackSession> loadProgram(String channelId, long serverTimeMillis) {
        // fromCallable runs the store lookup at subscription, not when loadProgram is called.
        return Single.fromCallable(() -> {
            ProgramData program = AppManager.models.getChannelStore().getCurrentProgram(channelId);
            if (program == null) {
                return null;
            }
            PlaybackSession session = new PlaybackSession(program.name, program.channel_id, program.start_time,
                    program.duration);
            // The session builds its program from the name, channel, start and duration; the
            // remaining fields are copied onto it one by one.
            ProgramData slot = session.getProgram();
            slot.id = program.id;
            slot.description = program.description;
            slot.end_time = program.end_time;
            slot.is_catchup_enabled = program.is_catchup_enabled;
            slot.series_id = program.series_id;
            slot.series_name = program.series_name;
            slot.season_number = program.season_number;
            slot.episode_number = program.episode_number;
            slot.child_protection_rating = program.child_protection_rating;
            slot.category = program.category;
            slot.images = program.images;
            return session;
        });
    }

    @Override
    public Single<PlaybackSession> call(PlaybackSession session) {
        // A null session from loadProgram becomes an IllegalStateException, so subscribers see a
        // missing program as an error rather than as a null value.
        return session != null ? Single.just(session) : Single.error(new IllegalStateException("No program on air"));
    }
}
