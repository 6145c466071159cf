package com.symerex.client.connect.core.media.constants;

/**
 * Role of a playback session: the main player, picture-in-picture, or a muted preview. The name is
 * sent as the SST query parameter of the stream URL.
 */
public enum MediaSessionType {
    MAIN,
    PIP,
    PREVIEW
}
