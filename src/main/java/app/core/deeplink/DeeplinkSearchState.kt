package app.core.deeplink

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Progress of a deep-link search: how many results it found and which one was picked.
 */
class DeeplinkSearchState {
    @Volatile
    var resultCount: Int = 0

    @Volatile
    var selected: ContentData? = null

    override fun toString(): String = "DeeplinkSearchState(resultCount=$resultCount, selected=${selected?.title})"
}
