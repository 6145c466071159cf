package com.symerex.client.connect.core.media.constants;

/**
 * The media types that have their own thumbnail URL templates. The order is relied on: 0 live,
 * 1 VOD, 2 recording.
 */
public enum SupportedMediaType {
    LIVE("live"),
    VOD("vod"),
    RECORDING("recording");

    private final String key;

    SupportedMediaType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
