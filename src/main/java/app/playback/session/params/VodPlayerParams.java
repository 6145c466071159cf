/*
 * Builds the parameters of one on-demand video start: the builder keeps the VOD record, and its id
 * serves as both reference and media id, with "VOD" as the media class.
 */
package app.playback.session.params;

import android.content.Context;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.rest.data.VideoOnDemandData;

import app.media.engine.threading.ThreadingConfig;

/**
 * Player parameters of an on-demand video; the start position is relative to its beginning.
 */
public class VodPlayerParams extends PlaybackParams {
    public static final String MEDIA_CLASS = "VOD";

    public final VideoOnDemandData vod;
    /**
     * Taken from the builder's inherited duration field; it stays null when no caller set it,
     * which is why it is a Long rather than a long.
     */
    public final Long duration;

    public VodPlayerParams(Builder builder) {
        // builder.vod must be non-null, since its id is read here.
        super(builder, MediaConstants.MEDIA_TYPE.VOD, builder.vod.id, builder.vod.id, MEDIA_CLASS);
        this.vod = builder.vod;
        this.duration = builder.duration;
    }

    public static class Builder extends PlaybackParamsBuilder<Builder> {
        public final VideoOnDemandData vod;

        public Builder(Context context, VideoOnDemandData vod, ThreadingConfig threading, PlaybackConfiguration options) {
            super(Builder.class, context, options, threading);
            this.vod = vod;
        }

        public VodPlayerParams build() {
            return new VodPlayerParams(this);
        }
    }
}
