/*
 * Builds the recording-type session model from a recording that SessionModelQuery.recordingOf
 * found, using one ContentData as the playing item, media, content and recording item. The
 * catch-up flag and refId come from the query's params. A missing channel is filled in from the
 * channel store, and a catch-up without a program gets one built from the recorded slot.
 */
package app.playback.model;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import app.recents.ChannelRouter;
import app.time.Clock;
import com.symerex.client.connect.core.AppManager;
import e.a.a.a.b.o0.Channel;
import rx.Single;
import rx.functions.Func1;

/**
 * Turns a fetched recording into the session model of a recording (or catch-up) request. For
 * catch-up the queried id is the program's id, which becomes the model's program id.
 */
public final class SessionModelMapper implements Func1<Recording, Single<SessionModel>> {
    public final SessionModelQuery query;

    public SessionModelMapper(SessionModelQuery query) {
        this.query = query;
    }

    @Override
    public Single<SessionModel> call(Recording recording) {
        SessionModel model = new SessionModel();
        model.mediaType = MediaConstants.MEDIA_TYPE.RECORDING;
        model.isCatchup = query.params.isCatchup;
        ContentData recordingItem = ChannelRouter.toContentData(recording);
        model.recordingItem = recordingItem;
        model.currentPlayingItem = recordingItem;
        model.media = recordingItem;
        model.content = recordingItem;
        // Ongoing when the recording's end lies after the clock's now; for example, end 1000 and
        // now 900 give true.
        model.ongoing = recording.recording_end_time > Clock.now();
        if (recordingItem.channel == null) {
            Channel channel = AppManager.models.getChannelStore().getChannel(recording.channel_id);
            recordingItem.channel = channel;
        }
        // For catch-up, refId is the program's id, so it takes the place of the recording's own
        // program_id.
        model.programId = query.params.isCatchup ? query.params.refId : recording.program_id;
        if (query.params.isCatchup && recordingItem.program == null) {
            // Until the program itself is loaded, the catch-up's program is the recorded slot.
            ProgramData program = new ProgramData();
            program.id = model.programId;
            program.name = recording.name;
            program.channel_id = recording.channel_id;
            program.start_time = recording.recording_start_time;
            program.end_time = recording.recording_end_time;
            // The duration is the recorded span: start 1000 and end 4600 give 3600, in the units
            // of those times.
            program.duration = recording.recording_end_time - recording.recording_start_time;
            program.is_catchup_enabled = true;
            recordingItem.setProgram(program);
        }
        return Single.just(model);
    }
}
