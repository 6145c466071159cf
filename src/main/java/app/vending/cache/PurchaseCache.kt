package app.vending.cache

/** The SKUs of the account's purchases as last read. */
class PurchaseCache {
    @Volatile
    var skus: List<String> = emptyList()
}
