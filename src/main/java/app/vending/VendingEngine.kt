package app.vending

import app.core.AppManagerMobiVendingExtension
import app.vending.api.VendingService
import app.vending.cache.PurchaseCache
import com.symerex.client.vending.VendingManager

/** Brings the purchase cache in step with the purchases the app keeps, while vending is on. */
class VendingEngine(val vendingService: VendingService?,
                    private val cacheHolder: VendingManager.CacheHolder,
                    private val state: VendingManager.State,
                    private val extension: AppManagerMobiVendingExtension?) {

    fun syncPurchases() {
        if (!state.initialized || !state.enabled) {
            return
        }
        val cache = cacheHolder.cache ?: PurchaseCache().also { cacheHolder.cache = it }
        cache.skus = extension?.storedPurchases().orEmpty()
    }
}
