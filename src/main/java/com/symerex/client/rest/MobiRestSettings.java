package com.symerex.client.rest;

/**
 * Where the REST services live: protocol, host and port, and the carrier, product and version that
 * prefix every service path. The host is the configured setting; when it names its own scheme or
 * port ("http://127.0.0.1:8642") those win over the protocol and port given here.
 */
public class MobiRestSettings {
    private final String protocol;
    private final String host;
    private final int port;
    private final String carrier;
    private final String product;
    private final String version;

    public MobiRestSettings(String protocol, String host, int port, String carrier, String product, String version) {
        String scheme = protocol;
        String authority = host == null ? "" : host.trim();
        int schemeEnd = authority.indexOf("://");
        if (schemeEnd >= 0) {
            scheme = authority.substring(0, schemeEnd);
            authority = authority.substring(schemeEnd + 3);
        }
        int slash = authority.indexOf('/');
        if (slash >= 0) {
            authority = authority.substring(0, slash);
        }
        int configuredPort = port;
        int colon = authority.lastIndexOf(':');
        if (colon >= 0 && authority.indexOf(']') < colon) {
            configuredPort = Integer.parseInt(authority.substring(colon + 1));
            authority = authority.substring(0, colon);
        }
        this.protocol = scheme;
        this.host = authority;
        this.port = configuredPort;
        this.carrier = carrier;
        this.product = product;
        this.version = version;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getProduct() {
        return product;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The base URL of every service, e.g. "http://127.0.0.1:8642/acme/tv/5/" for carrier "acme",
     * product "tv" and version "5". Blank parts are left out of the path.
     */
    public String getBaseUrl() {
        StringBuilder url = new StringBuilder();
        url.append(protocol).append("://").append(host).append(':').append(port).append('/');
        for (String part : new String[]{carrier, product, version}) {
            if (part != null && !part.trim().isEmpty()) {
                url.append(part.trim()).append('/');
            }
        }
        return url.toString();
    }

    @Override
    public String toString() {
        return "MobiRestSettings(" + getBaseUrl() + ")";
    }
}
