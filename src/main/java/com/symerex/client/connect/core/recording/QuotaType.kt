package com.symerex.client.connect.core.recording

/**
 * The recording quota of the account: none (no network recorder), counted in items, or in hours.
 */
enum class QuotaType {
    ZERO,
    ITEMS,
    HOURS;

    companion object {
        /** The quota type the recorder names ("items", "hours"); ZERO for none or an unknown one. */
        @JvmStatic
        fun of(name: String?): QuotaType = values().firstOrNull { it != ZERO && it.name.equals(name, ignoreCase = true) } ?: ZERO
    }
}
