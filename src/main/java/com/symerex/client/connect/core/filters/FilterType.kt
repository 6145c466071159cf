package com.symerex.client.connect.core.filters

/**
 * Special filter entries. The key is also the dictionary key of the entry's label, so "All" keeps
 * its label when the labels are looked up by id.
 */
enum class FilterType(private val key: String) {
    ALL("category_filter_all_text");

    fun getKey(): String = key
}
