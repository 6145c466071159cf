package app.core

import android.content.Context
import com.symerex.client.vending.VendingManager

/**
 * The app's side of vending: where the account's purchased SKUs are kept on the device (the
 * vending preferences).
 */
class AppManagerMobiVendingExtension(private val context: Context) {

    /** The SKUs the account bought, as last stored. */
    fun storedPurchases(): List<String> =
            context.getSharedPreferences(VendingManager.PREFS_NAME, Context.MODE_PRIVATE)
                    .getStringSet(VendingManager.KEY_PURCHASED_SKUS, emptySet())!!.toList()
}
