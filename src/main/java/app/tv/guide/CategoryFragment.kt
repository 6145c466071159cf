package app.tv.guide

import app.tv.details.filter.FilteredLiveFragment
import core.epg.EpgFilterSettings

/**
 * The live channels of one guide category, the category named by the deep link's flow action.
 */
class CategoryFragment : FilteredLiveFragment() {

    /** Shows the category the current flow action names, reloading the channels. */
    fun refresh() {
        flowAction?.argument?.takeIf { it.isNotEmpty() }?.let { EpgFilterSettings.getInstance().selectCategory(it) }
        if (isAdded) {
            parentFragmentManager.beginTransaction().detach(this).attach(this).commit()
        }
    }
}
