/*
 * Asks the fragment for its next page when a downward scroll brings the last visible item within
 * four positions of the end of a linear-layout list.
 */
package app.client.base.shared.ui.scroll.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment

/**
 * Asks the sub-navigation grid for its next page when a downward scroll nears the last items.
 */
class PaginationScrollListener(private val fragment: SubNavigationChildFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls and scrolls with no vertical movement (dy not positive) never load.
        if (dy <= 0) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // With 30 items, positions 26 and later trigger the load, and each further downward scroll
        // there calls loadNextPage again.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - VISIBLE_THRESHOLD) {
            fragment.loadNextPage()
        }
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 4
    }
}
