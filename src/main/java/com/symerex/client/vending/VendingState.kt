package com.symerex.client.vending

/**
 * What the vending (entitlement) manager knows about the purchased packages: why they could not be
 * confirmed online, if so, and whether they need refreshing.
 */
class VendingState {

    enum class RefreshState {
        UP_TO_DATE,
        NEEDS_REFRESH,
        REFRESHING
    }

    /** Why the packages could not be confirmed online; null when they were. */
    @Volatile
    var offlineReason: String? = null

    val isOfflineReason: Boolean
        get() = offlineReason != null

    @Volatile
    var refreshState: RefreshState = RefreshState.NEEDS_REFRESH
}
