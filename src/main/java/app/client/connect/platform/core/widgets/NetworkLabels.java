package app.client.connect.platform.core.widgets;

import com.symerex.client.connect.core.datasources.ContentData;

import app.client.tv.main.core.helpers.NetworkUtils;

/**
 * The network a details screen is labelled with.
 */
public final class NetworkLabels {
    private NetworkLabels() {
    }

    /**
     * The screen's network when it has one, else the content's channel.
     */
    public static String resolveNetwork(ContentData content, String screenNetwork) {
        return NetworkUtils.resolveNetworkId(content, screenNetwork);
    }
}
