/*
 * Returns the item list from the VendingManager singleton unchanged.
 */
package app.content.loader;

import com.symerex.client.vending.VendingManager;

import java.util.List;

public class VendingItems {

    public static List<String> getItems() {
        return VendingManager.getInstance().getItems();
    }
}
