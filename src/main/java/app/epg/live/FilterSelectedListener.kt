package app.epg.live

import core.epg.EpgFilterSettings
import app.logging.Logger2
import app.navigation.ActivityNavigator
import app.navigation.CatchupUrlBuilder
import app.common.CollectionUtils
import com.symerex.client.connect.core.epg.LiveFilter
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.mobile.epg.LiveContainerFragment
import com.ncc.tv.platform.R
import ui.epg.filter.FilterAdapter

/**
 *
 * When a user selects a filter[ui.epg.filter.FilterAdapter], based on the position selected, the corresponding LiveFilter is extracted and it is persisted.
 * A filter with genres or categories then opens the EPG filter screen.
 */
class FilterSelectedListener(private val fragment: LiveContainerFragment) : FilterAdapter.OnFilterClickListener {

    override fun onFilterClick(position: Int) {
        val filterSettings = EpgFilterSettings.getInstance()
        //Get the filter based on the position selected.
        val filter = filterSettings.filters[position] as LiveFilter
        // The selection is saved before any navigation, so every click is persisted, including
        // filters without genres or categories.
        filterSettings.saveSelectedFilter(filter.display_name)
        // The filter screen lists the programmes of the category in force and shows its name.
        filterSettings.selectCategory(filter.display_name)
        Logger2.getInstance().log("EPG_VIEW_TAG", LogLevel.DEBUG,
                "selected filter is " + filter.display_name)
        // Only filters with genres or categories open the EPG filter screen. Other filters are
        // just saved as selected.
        if (CollectionUtils.isNotEmpty(filter.genre_list) || CollectionUtils.isNotEmpty(filter.category)) {
            //Open the EPG filter screen with its Url
            ActivityNavigator.navigate(fragment.activity,
                    CatchupUrlBuilder.getBasePath() + CatchupUrlBuilder.context.getString(R.string.path_epg_filter) +
                            "?" + "isDeepLink=false")
        }
    }
}
