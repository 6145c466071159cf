package com.symerex.client.connect.core.epg

/**
 * One entry of the live guide's filter list: its name, and the genres and categories it keeps.
 * A filter with neither keeps every programme.
 */
data class LiveFilter(
        @JvmField var display_name: String = "",
        @JvmField var genre_list: List<String> = ArrayList(),
        @JvmField var category: List<String> = ArrayList()
)
