package app.sections.model

import android.content.Context
import app.aggregator.AggregatorModel
import app.client.tv.main.core.content.modules.ContentListLoader
import app.logging.Logger2
import app.recents.ComponentProvider
import app.sections.aggregator.AggregatorSection
import com.symerex.client.connect.core.log.event.EventConstants
import rx.Observable

/**
 * Loads the modules of a page from the content aggregator. A section is named "section/tile_id"
 * (or "section" for the section's own list, as the network lists are named);
 * a page without named sections shows those of the client configuration's "home_sections" (a
 * category's page, those of "<category>_sections").
 * Each tile list becomes one module, in the order asked for; a list that fails or is empty is
 * left out. A list that names its full list ("view_all") ends in "See more" when it has more items
 * than a row shows, and that query is the module's.
 */
class SectionsModel(private val aggregatorModel: AggregatorModel, private val context: Context) {

    fun loadSections(vararg sections: String?): Observable<ContentListLoader> {
        val ids = sections.filterNotNull().filter { it.isNotBlank() }.ifEmpty { configuredSections(HOME_SECTIONS_KEY) }
        return Observable.from(ids).concatMap { id -> loadSection(id) }
    }

    private fun loadSection(id: String): Observable<ContentListLoader> {
        val section = id.substringBefore('/')
        val tileId = id.substringAfter('/', "")
        return aggregatorModel.api.getTile(section, tileId, DEVICE_PROFILE)
            .flatMap { tiles ->
                val aggregatorSection = AggregatorSection(tiles)
                aggregatorSection.load().andThen(Observable.fromCallable {
                    ContentListLoader(tiles.tile_name, tiles.tile_id.ifEmpty { id }, tiles.view_all.ifEmpty { id }, aggregatorSection.items, TEMPLATE)
                        .also { it.showSeeMore = tiles.view_all.isNotEmpty() }
                }).filter { aggregatorSection.items.isNotEmpty() }
            }
            .onErrorResumeNext { error: Throwable ->
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "Section {} not loaded: {}", id, error.message)
                Observable.empty()
            }
    }

    companion object {
        /** The sections the client configuration names under the key ("home_sections", "tv_all_sections" ...). */
        @JvmStatic
        fun configuredSections(key: String): List<String> {
            val value = ComponentProvider.getClientConfig().getString(key)
            return value.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        }

        const val TAG = "SectionsModel"
        const val HOME_SECTIONS_KEY = "home_sections"
        const val DEVICE_PROFILE = "tv"
        const val TEMPLATE = "landscape"
    }
}
