/*
 * Resolves a playback request into a SessionModel. The params pick the media type and id, and
 * fetch takes a different path for each type. Live reads the channel and its current program from
 * the channel store. VOD loads the content by id. Recordings go through recordingOf and then
 * SessionModelMapper, which may build a catch-up recording from a program. SessionModelFactory
 * builds the Params with includeProgram defaulting to true.
 */
package app.playback.model;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import app.recents.ChannelRouter;
import e.a.a.a.b.o0.Channel;
import rx.Observable;
import rx.Single;

/**
 * Looks up the session model of a playback request: the channel with its current program for
 * live, the video for VOD, the recording (and, for catch-up, its program) for recordings.
 */
public class SessionModelQuery {
    public final Params params;

    public SessionModelQuery(Params params) {
        this.params = params;
    }

    /** What is looked up. */
    public static class Params {
        public final MediaConstants.MEDIA_TYPE mediaType;
        /**
         * The channel id for live and the content id for VOD. For recordings it is the recording
         * id, or the program id for catch-up.
         */
        public final String refId;
        public final boolean isCatchup;
        /**
         * Read by liveModel. When false, the live model has no program item and an empty program
         * id.
         */
        public final boolean includeProgram;

        public Params(MediaConstants.MEDIA_TYPE mediaType, String refId, boolean isCatchup, boolean includeProgram) {
            this.mediaType = mediaType;
            this.refId = refId;
            this.isCatchup = isCatchup;
            this.includeProgram = includeProgram;
        }
    }

    /** Builder of a query; the program of a live channel is included unless switched off. */
    public static class SessionModelFactory {
        public final MediaConstants.MEDIA_TYPE mediaType;
        public final String refId;
        public final boolean isCatchup;
        /**
         * Not final, so a caller can switch it off between construction and build.
         */
        public boolean includeProgram = true;

        public SessionModelFactory(MediaConstants.MEDIA_TYPE mediaType, String refId) {
            this(mediaType, refId, false);
        }

        public SessionModelFactory(MediaConstants.MEDIA_TYPE mediaType, String refId, boolean isCatchup) {
            this.mediaType = mediaType;
            this.refId = refId;
            this.isCatchup = isCatchup;
        }

        public SessionModelQuery build() {
            return new SessionModelQuery(new Params(mediaType, refId, isCatchup, includeProgram));
        }
    }

    /** Emits the session model once, or an error when the content cannot be found. */
    public Observable<SessionModel> fetch() {
        switch (params.mediaType) {
            case LIVE:
                // fromCallable runs the store lookup at subscription, so a missing channel reaches
                // the subscriber as an error instead of being thrown from fetch.
                return Observable.fromCallable(this::liveModel);
            case VOD:
                // Loads the item as type "vod" and wraps it in a model; a load error ends the
                // stream.
                return ChannelRouter.loadData(params.refId, "vod", null).toObservable().map(this::vodModel);
            case RECORDING:
                // flatMap hands the found recording to the mapper and flattens the mapper's
                // Single, so every branch returns an Observable.
                return recordingOf(this)
                        .flatMap(new SessionModelMapper(this))
                        .toObservable();
            default:
                // A media type without a branch fails the stream instead of throwing from fetch.
                return Observable.error(new IllegalArgumentException("Unknown media type " + params.mediaType));
        }
    }

    /**
     * The recording a recording or catch-up query plays: the user's recording with that id (or of
     * the program with that id), else, for catch-up, the program's own catch-up copy.
     */
    public static Single<Recording> recordingOf(SessionModelQuery query) {
        String refId = query.params.refId;
        // defer runs the lookup at each subscription rather than when recordingOf is called, so a
        // recording stored later is still found.
        return Single.defer(() -> {
            Recording recording = RecordingUtils.Companion.getRecording(refId);
            if (recording != null) {
                return Single.just(recording);
            }
            if (!query.params.isCatchup) {
                return Single.error(new IllegalArgumentException("No recording " + refId));
            }
            // Catch-up fallback: the id is loaded as a program, and catchupRecording turns that
            // program into a recording.
            return ChannelRouter.loadData(refId, "program", null).map(content -> catchupRecording(content.program));
        });
    }

    /** The catch-up copy of a program: a recording of the program's whole slot on its channel. */
    static Recording catchupRecording(ProgramData program) {
        if (program == null) {
            // Thrown inside the map, so it reaches subscribers as an error of the recordingOf
            // Single.
            throw new IllegalArgumentException("No program for catch-up");
        }
        Recording recording = new Recording();
        // Both ids are the program's id; the copy has no id of its own.
        recording.id = program.id;
        recording.program_id = program.id;
        recording.name = program.name;
        recording.channel_id = program.channel_id;
        recording.series_id = program.series_id;
        recording.series_name = program.series_name;
        recording.season_number = program.season_number;
        recording.episode_number = program.episode_number;
        recording.child_protection_rating = program.child_protection_rating;
        recording.category = program.category;
        recording.start_time = program.start_time;
        recording.end_time = program.end_time;
        // The recorded span is the whole slot, from the program's start to its end.
        recording.recording_start_time = program.start_time;
        recording.recording_end_time = program.end_time;
        recording.recording_status = "recorded";
        return recording;
    }

    SessionModel liveModel() {
        Channel channel = AppManager.models.getChannelStore().getChannel(params.refId);
        if (channel == null) {
            throw new IllegalArgumentException("No channel with id " + params.refId);
        }
        SessionModel model = new SessionModel();
        model.mediaType = MediaConstants.MEDIA_TYPE.LIVE;
        // Starts empty and is replaced by the current program's id when one is found.
        model.programId = "";
        ContentData playingItem = ChannelRouter.toContentData(channel);
        if (params.includeProgram) {
            ProgramData program = AppManager.models.getChannelStore().getCurrentProgram(channel.id);
            if (program != null) {
                // The program is set on the channel item and also kept as its own program item, so
                // SessionModel.getProgram finds it either way.
                playingItem.setProgram(program);
                model.programItem = ChannelRouter.toContentData(program);
                model.programId = program.id;
            }
        }
        model.currentPlayingItem = playingItem;
        // The same channel item serves as the playing item, live content, media and content.
        model.liveContent = playingItem;
        model.media = playingItem;
        model.content = playingItem;
        return model;
    }

    /**
     * The VOD model has no program, recording or live item.
     */
    SessionModel vodModel(ContentData content) {
        SessionModel model = new SessionModel();
        model.mediaType = MediaConstants.MEDIA_TYPE.VOD;
        model.programId = "";
        model.currentPlayingItem = content;
        model.media = content;
        model.content = content;
        return model;
    }
}
