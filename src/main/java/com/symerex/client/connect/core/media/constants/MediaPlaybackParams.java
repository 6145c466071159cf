package com.symerex.client.connect.core.media.constants;

/**
 * Session query parameters appended to a stream URL, with their parameter names.
 */
public enum MediaPlaybackParams {
    UID("uid"),
    SESSION_ID("sessionid"),
    NETWORK_TYPE("nettype"),
    PACKAGE_COUNT("pkgcount"),
    IN_HOME("inhome"),
    ANT_ID("antid"),
    SST("sst");

    private final String key;

    MediaPlaybackParams(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
