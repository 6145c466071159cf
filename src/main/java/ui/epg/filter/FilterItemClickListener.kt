/*
 * Forwards a filter row click as its bound position to the adapter's listener.
 */
package ui.epg.filter

import android.view.View

class FilterItemClickListener(
    private val adapter: FilterAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) = adapter.onEpgFilterClickListener.onFilterClick(position)
}
