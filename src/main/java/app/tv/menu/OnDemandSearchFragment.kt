package app.tv.menu

import com.symerex.client.connect.core.ondemand.SearchRequest

/**
 * The on-demand search screen: searches on-demand titles and series only.
 */
class OnDemandSearchFragment : SearchFragment() {
    override fun screenTitle(): String = "On Demand Search"

    override fun refTypes(): List<SearchRequest.RefType> = listOf(SearchRequest.RefType.VOD, SearchRequest.RefType.SERIES)
}
