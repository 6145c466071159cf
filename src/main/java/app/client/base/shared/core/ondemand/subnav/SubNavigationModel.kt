package app.client.base.shared.core.ondemand.subnav

import app.sources.ContentSourceHolder
import app.sources.resolver.ContentSourceResolver

/**
 * One page of a sub-navigation: its title, the layout its grid uses ([channel], a layout hint such
 * as "poster_grid"), the category it lists and the content source that pages it.
 */
class SubNavigationModel(
    val title: String,
    val channel: String,
    val config: CategoryConfig,
    val dataSourceHolder: ContentSourceHolder?
) {

    /** The category of the page, as the content loader names it. */
    class CategoryConfig(val sourceId: String, val sourceType: String)

    companion object {
        /** A page for a section key or URL, resolved to its content source. */
        @JvmStatic
        fun forSection(title: String, channel: String, key: String, url: String): SubNavigationModel =
            SubNavigationModel(title, channel, CategoryConfig(key, url),
                ContentSourceResolver().resolve(key, url))
    }
}
