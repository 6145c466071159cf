/*
 * Holds what every player start shares, whatever the content kind. A subclass constructor passes
 * its builder together with the media type, reference id, media id and media class, and the
 * remaining values are copied from the builder once, so later builder changes do not reach the
 * built object. Most fields are final, but playerType, drm, switchGroup and playbackUrl are public
 * with defaults and can be set after construction, for instance once playback is authorized. The
 * getters answer the PlaybackSetup contract.
 */
package app.playback.session.params;

import android.content.Context;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.mediaengine.PlayerType;

import app.media.engine.threading.ThreadingConfig;
import app.playback.setup.PlaybackSetup;

/**
 * Parameters of one player start, common to live, VOD and recording playback.
 */
public abstract class PlaybackParams implements PlaybackSetup {
    public final Context context;
    public final MediaConstants.MEDIA_TYPE mediaType;
    public final String refId;
    public final String mediaId;
    public final String url;
    public final String skuId;
    public final String zoneId;
    public final long startPosition;
    public final PlaybackConfiguration configuration;
    public final ThreadingConfig threading;
    /**
     * Defaults applied to every start unless a caller overrides them afterwards: HLS on the Exo
     * player, "native" DRM and an empty switch group.
     */
    public PlayerType playerType = PlayerType.HLS_EXO;
    public String drm = "native";
    public String switchGroup = "";
    /** The authorized stream URL, set once playback is authorized. */
    public String playbackUrl;

    /**
     * url carries the subclass's media class, not an address. configuration is never null when
     * built through PlaybackParamsBuilder, because that builder puts in a new
     * PlaybackConfiguration when given none.
     */
    protected PlaybackParams(PlaybackParamsBuilder<?> builder, MediaConstants.MEDIA_TYPE mediaType, String refId,
                             String mediaId, String url) {
        this.context = builder.context;
        this.mediaType = mediaType;
        this.refId = refId;
        this.mediaId = mediaId;
        this.url = url;
        this.skuId = builder.skuId;
        this.zoneId = builder.zoneId;
        this.startPosition = builder.startPosition;
        this.configuration = builder.options;
        this.threading = builder.threading;
    }

    @Override
    public MediaConstants.MEDIA_TYPE getMediaType() {
        return mediaType;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getSkuId() {
        return skuId;
    }

    @Override
    public String getZoneId() {
        return zoneId;
    }

    @Override
    public String getSwitchGroup() {
        return switchGroup;
    }

    @Override
    public String getDrm() {
        return drm;
    }

    /**
     * The three DAI getters answer null here; only subclasses that carry DAI data override them.
     */
    @Override
    public String getAdZone() {
        return null;
    }

    @Override
    public String getDaiMediaId() {
        return null;
    }

    @Override
    public String getDaiUrl() {
        return null;
    }

    @Override
    public long getStartPosition() {
        return startPosition;
    }

    @Override
    public PlaybackConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getPlaybackUrl() {
        return playbackUrl;
    }

    @Override
    public ThreadingConfig getThreadingConfig() {
        return threading;
    }

    /**
     * Gives the concrete class name, then type, ref, media, SKU and start. A VOD "v1" built with
     * no SKU and no start shows ref v1, media v1, sku null, start 0.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mediaType + ", ref " + refId + ", media " + mediaId + ", sku " + skuId
                + ", start " + startPosition + ")";
    }
}
