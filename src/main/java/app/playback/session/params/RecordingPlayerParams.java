package app.playback.session.params;

import android.content.Context;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.rest.data.Recording;

import app.media.engine.threading.ThreadingConfig;
import e.a.a.a.b.o0.Channel;
import player.session.setup.RecordingSetup;

/**
 * Player parameters of a network recording (also used for catch-up, which plays the program's
 * recording). The stream is the channel's stream between the recording's start and end.
 */
public class RecordingPlayerParams extends PlaybackParams implements RecordingSetup {
    public static final String MEDIA_CLASS = "RECORDING";

    public final Channel channel;
    public final Recording recording;
    public final boolean catchup;
    /** Owner and storage shard of a network recording, when the server gave them. */
    public String userId = "";
    public String shardId = "";

    public RecordingPlayerParams(Builder builder) {
        super(builder, MediaConstants.MEDIA_TYPE.RECORDING, builder.recording.id, builder.recording.id, MEDIA_CLASS);
        this.channel = builder.channel;
        this.recording = builder.recording;
        this.catchup = builder.catchup;
    }

    @Override
    public String getRecordingMediaId() {
        // The recording plays from the channel's stream, between its start and end.
        return channel != null ? channel.mediaId : recording.id;
    }

    @Override
    public long getStartTime() {
        return recording.recording_start_time;
    }

    @Override
    public long getEndTime() {
        return recording.recording_end_time;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getShardId() {
        return shardId;
    }

    public static class Builder extends PlaybackParamsBuilder<Builder> {
        public final Channel channel;
        public final Recording recording;
        public boolean catchup;

        public Builder(Context context, Channel channel, Recording recording, PlaybackConfiguration options,
                       ThreadingConfig threading) {
            super(Builder.class, context, options, threading);
            this.channel = channel;
            this.recording = recording;
        }

        public RecordingPlayerParams build() {
            return new RecordingPlayerParams(this);
        }
    }
}
