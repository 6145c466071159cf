package com.symerex.client.connect.core.recording

/**
 * The recording quota of the account: none (no network recorder), counted in items, or in hours.
 */
enum class QuotaType {
    ZERO,
    ITEMS,
    HOURS
}
