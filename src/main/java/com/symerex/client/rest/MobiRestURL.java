package com.symerex.client.rest;

/**
 * The REST base URL for one settings set, and which thumbnail API generation the client config
 * asks for ("use_thumbnail_api_v5_2").
 */
public class MobiRestURL {
    private final MobiRestSettings settings;
    private volatile boolean uses52Api;

    public MobiRestURL(MobiRestSettings settings) {
        this.settings = settings;
    }

    public String getBaseUrl() {
        return settings.getBaseUrl();
    }

    public void setUses52Api(boolean uses52Api) {
        this.uses52Api = uses52Api;
    }

    public boolean getUses52Api() {
        return uses52Api;
    }

    /** The thumbnail API version path segment: "v5.2" when the 5.2 API is enabled, else "v5". */
    public String getThumbnailApiVersion() {
        return uses52Api ? "v5.2" : "v5";
    }
}
