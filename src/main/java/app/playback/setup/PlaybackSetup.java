package app.playback.setup;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import app.media.engine.threading.ThreadingConfig;

/**
 * Everything a player needs to open one stream: the media ids and class that pick the stream URL
 * template, the SKU and zone that entitle it, the DRM, and where and how playback starts.
 */
public interface PlaybackSetup {
    MediaConstants.MEDIA_TYPE getMediaType();

    /** Reference id of the content (channel, VOD or recording id). */
    String getRefId();

    String getMediaId();

    /** Media class of the stream (the URL template key), or a direct stream URL. */
    String getUrl();

    String getSkuId();

    String getZoneId();

    String getSwitchGroup();

    String getDrm();

    String getAdZone();

    String getDaiMediaId();

    String getDaiUrl();

    /** Start position, absolute for live and recordings, relative for VOD. */
    long getStartPosition();

    PlaybackConfiguration getConfiguration();

    /** The authorized stream URL the player opens (set once playback is authorized). */
    String getPlaybackUrl();

    ThreadingConfig getThreadingConfig();
}
