package com.symerex.client.connect.core.media.constants;

/**
 * Kinds of media the players handle.
 */
public final class MediaConstants {

    private MediaConstants() {
    }

    /** How the media is played: live channel, on-demand asset or recording. */
    public enum MEDIA_TYPE {
        LIVE,
        VOD,
        RECORDING
    }

    /** The media classes the playback URL templates are keyed by. */
    public enum MEDIA_CLASS {
        LIVE,
        VOD,
        RECORDING
    }
}
