package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.vending.VendingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks on a content item before it is offered: whether it has to be bought first, whether it can
 * be played, whether the user has watched it.
 */
public final class ContentChecker {

    private ContentChecker() {
    }

    /** The SKUs the item is sold under (its channel's, asset's or recording's). */
    private static List<String> skusOf(ContentData content) {
        List<String> skus = new ArrayList<>();
        if (content.channel != null && content.channel.skuItems != null) {
            skus.addAll(content.channel.skuItems);
        }
        if (content.vod != null) {
            skus.addAll(content.vod.sku_ids);
        }
        if (content.recording != null) {
            skus.addAll(content.recording.sku_id);
        }
        return skus;
    }

    /** The item is sold and none of its SKUs is bought. */
    public static boolean requiresPurchase(ContentData content) {
        if (content == null) {
            return false;
        }
        List<String> skus = skusOf(content);
        return !skus.isEmpty() && !VendingManager.getInstance().isPurchased(skus);
    }

    /** The item has not been started (no resume position). */
    public static boolean isUnwatched(ContentData content) {
        return content != null && content.bookmark <= 0;
    }

    /** The item can be played now. */
    public static boolean isAvailable(ContentData content) {
        return content != null && content.isAvailable();
    }

    /** The item can be played now without buying it first. */
    public static boolean isEligible(ContentData content) {
        return isAvailable(content) && !requiresPurchase(content);
    }
}
