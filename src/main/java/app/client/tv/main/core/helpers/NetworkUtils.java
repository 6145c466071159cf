package app.client.tv.main.core.helpers;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Works out which network a details screen opened from a module page belongs to.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * The page's own network wins; otherwise the network is the content's channel.
     */
    public static String resolveNetworkId(ContentData content, String pageNetworkId) {
        if (pageNetworkId != null && !pageNetworkId.trim().isEmpty()) {
            return pageNetworkId;
        }
        if (content != null && content.channel != null) {
            return content.channel.channelName;
        }
        return null;
    }
}
