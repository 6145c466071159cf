package core.epg

import app.content.loader.SharedPrefsManager
import app.recents.ComponentProvider
import com.symerex.client.connect.core.epg.LiveFilter

/**
 * The live guide's filters (from the client configuration's "live_filters") and the user's
 * choice among them: the filter picked in the list (kept across starts), the one in force in the
 * guide, and the category shown.
 */
class EpgFilterSettings private constructor() {

    /** Whether filtering the guide is on. */
    @JvmField
    var enabled: Boolean = false

    /** The category the guide shows; [info] is the same filter. */
    @JvmField
    var selectedCategory: LiveFilter? = null

    @JvmField
    var info: LiveFilter? = null

    /** The filter picked in the filter list, null for none. */
    var selectedFilter: LiveFilter? = null

    /** The filter in force in the guide. */
    var activeFilter: LiveFilter? = null
        private set

    private var loadedFilters: List<LiveFilter>? = null

    /** The filters the guide offers. */
    @get:JvmName("filtersValue")
    val filters: List<LiveFilter>
        get() {
            val cached = loadedFilters
            if (cached != null) return cached
            val loaded = ComponentProvider.getClientConfig()
                .getConfig("live_filters", Array<LiveFilter>::class.java)?.toList() ?: emptyList()
            loadedFilters = loaded
            if (selectedFilter == null) {
                val saved = SharedPrefsManager.getInstance().prefs.getString(KEY_SELECTED_FILTER, null)
                selectedFilter = loaded.firstOrNull { it.display_name == saved }
            }
            return loaded
        }

    val availableFilters: List<LiveFilter>
        get() = filters

    fun getFilters(): List<LiveFilter> = filters

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    private fun find(name: String): LiveFilter? = filters.firstOrNull { it.display_name.equals(name, ignoreCase = true) }

    /**
     * Puts the filter of that name in force in the guide (none when there is no such filter); it
     * is the category the filtered screen shows.
     */
    fun setActiveFilter(name: String) {
        selectCategory(name)
    }

    /** Shows the category of that name. */
    fun selectCategory(name: String) {
        val filter = find(name)
        selectedCategory = filter
        info = filter
        activeFilter = filter
    }

    /** Picks the filter of that name and keeps the choice for later starts. */
    fun saveSelectedFilter(name: String) {
        selectedFilter = find(name)
        SharedPrefsManager.getInstance().editor.putString(KEY_SELECTED_FILTER, name).apply()
    }

    companion object {
        const val KEY_SELECTED_FILTER = "epg_selected_filter"

        private val instance = EpgFilterSettings()

        @JvmStatic
        fun getInstance(): EpgFilterSettings = instance
    }
}
