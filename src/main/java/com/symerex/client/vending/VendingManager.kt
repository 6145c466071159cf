package com.symerex.client.vending

import android.content.Context
import app.core.AppManagerMobiVendingExtension
import app.vending.VendingEngine
import app.vending.VendingWorker
import app.vending.api.VendingService
import app.vending.cache.PurchaseCache
import com.symerex.client.rest.CoreAPI
import org.apache.log4j.Logger
import rx.Completable
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The account's purchases (entitlements): the SKUs bought, kept in the app's preferences, and the
 * objects the startup wires for talking to the vending service. Content sold by SKU plays only
 * when one of its SKUs is among the purchases.
 */
class VendingManager private constructor() {

    /** Whether vending is set up and switched on. */
    class State {
        @Volatile var initialized: Boolean = false
        @Volatile var enabled: Boolean = false
    }

    /** Holds the purchase cache the engine works on. */
    class CacheHolder {
        @Volatile var cache: PurchaseCache? = null
    }

    /** Reloads the purchases. */
    inner class Session {
        fun refresh(onSuccess: Action0, onError: Action1<Throwable>) {
            vendingState.refreshState = VendingState.RefreshState.REFRESHING
            Completable.fromAction { reloadPurchases() }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    vendingState.offlineReason = null
                    vendingState.refreshState = VendingState.RefreshState.UP_TO_DATE
                    onSuccess.call()
                }, { error ->
                    vendingState.offlineReason = error.toString()
                    vendingState.refreshState = VendingState.RefreshState.NEEDS_REFRESH
                    onError.call(error)
                })
        }
    }

    var context: Context? = null
    var coreApi: CoreAPI? = null
    var vendingService: VendingService? = null
    var extension: AppManagerMobiVendingExtension? = null
    var engine: VendingEngine? = null
    var worker: VendingWorker? = null
    val cacheHolder = CacheHolder()
    val state = State()
    val vendingState = VendingState()

    /** The offers and purchases read last, null until read. */
    @Volatile var cachedOffers: List<String>? = null
    @Volatile var cachedPurchases: List<String>? = null

    private val session = Session()

    fun getSession(): Session = session

    private fun reloadPurchases() {
        val prefs = (context ?: throw IllegalStateException("Vending not initialized"))
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        cachedPurchases = prefs.getStringSet(KEY_PURCHASED_SKUS, emptySet())!!.toList()
    }

    /** The SKUs bought. */
    fun getItems(): List<String> = cachedPurchases ?: emptyList()

    /** Whether any of the SKUs is bought. */
    fun isPurchased(skus: List<String>?): Boolean {
        val purchased = getItems()
        return skus != null && skus.any { it in purchased }
    }

    /** The SKU to play with: the first one bought, else the first one offered (null for none). */
    fun selectSku(skus: List<String>?): String? {
        if (skus.isNullOrEmpty()) {
            return null
        }
        val purchased = getItems()
        return skus.firstOrNull { it in purchased } ?: skus[0]
    }

    companion object {
        const val PREFS_NAME = "vending"
        const val KEY_PURCHASED_SKUS = "purchased_skus"

        @JvmField
        val logger: Logger = Logger.getLogger("VendingManager")

        private val instance = VendingManager()

        @JvmStatic
        fun getInstance(): VendingManager = instance
    }
}
