/*
 * Builds the parameters of one live-channel start. The nested Builder keeps the channel,
 * programme, alternate media id and auto-resume flag on top of the common builder settings, and
 * build() hands it to the constructor, which resolves the ids and passes them to PlaybackParams.
 * The DAI fields stay at their defaults (false and null) until a caller sets them on the built
 * object, and the DaiRequest getters then report them in place of the null answers PlaybackParams
 * gives.
 */
package app.playback.session.params;

import android.content.Context;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.rest.data.ProgramData;

import app.common.CollectionUtils;
import app.media.engine.threading.ThreadingConfig;
import e.a.a.a.b.o0.Channel;
import player.session.task.ads.dai.DaiRequest;

/**
 * Player parameters of a live channel. An alternate media id (a blackout replacement feed) takes
 * the place of the channel's own media id.
 */
public class LivePlayerParams extends PlaybackParams implements DaiRequest {
    /**
     * Passed as the url argument, so getUrl() returns "LIVE", the key of the live stream URL
     * template.
     */
    public static final String MEDIA_CLASS = "LIVE";

    public final Channel channel;
    public final ProgramData program;
    public final String alternateMediaId;
    public final boolean autoResume;
    /**
     * Mutable and unset by the builder: they read false or null until assigned after build().
     */
    public boolean daiRequested;
    public String daiMediaId;
    public String daiUrl;
    public String adZone;

    public LivePlayerParams(Builder builder) {
        // builder.channel must be non-null, since its id is read here. refId is always the channel
        // id; the media id is the alternate id when it passes the isNotEmpty check, else the
        // channel's mediaId.
        super(builder, MediaConstants.MEDIA_TYPE.LIVE, builder.channel.id,
                CollectionUtils.isNotEmpty(builder.alternateMediaId) ? builder.alternateMediaId : builder.channel.mediaId,
                MEDIA_CLASS);
        this.channel = builder.channel;
        this.program = builder.program;
        this.alternateMediaId = builder.alternateMediaId;
        this.autoResume = builder.autoResume;
    }

    @Override
    public boolean isDaiRequested() {
        return daiRequested;
    }

    @Override
    public String getDaiMediaId() {
        return daiMediaId;
    }

    @Override
    public String getDaiUrl() {
        return daiUrl;
    }

    @Override
    public String getAdZone() {
        return adZone;
    }

    public static class Builder extends PlaybackParamsBuilder<Builder> {
        public final Channel channel;
        public final ProgramData program;
        public final String alternateMediaId;
        public final boolean autoResume;

        /**
         * autoResume and alternateMediaId are fixed here, while SKU, zone and start position come
         * from the inherited builder fields.
         */
        public Builder(Context context, Channel channel, ProgramData program, String alternateMediaId,
                       ThreadingConfig threading, PlaybackConfiguration options, boolean autoResume) {
            super(Builder.class, context, options, threading);
            this.channel = channel;
            this.program = program;
            this.alternateMediaId = alternateMediaId;
            this.autoResume = autoResume;
        }

        public LivePlayerParams build() {
            return new LivePlayerParams(this);
        }
    }
}
