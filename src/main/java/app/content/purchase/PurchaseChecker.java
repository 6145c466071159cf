package app.content.purchase;

import com.symerex.client.connect.core.datasources.ContentData;

import app.content.ContentChecker;

/**
 * Whether the user's subscription includes a content item.
 */
public final class PurchaseChecker {

    private PurchaseChecker() {
    }

    public static boolean isPurchased(ContentData content) {
        return !ContentChecker.requiresPurchase(content);
    }
}
