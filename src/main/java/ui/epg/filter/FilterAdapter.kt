/*
 * Lists the available EPG filters from EpgFilterSettings, highlights the selected one and reports
 * taps by index. Rows are created in onCreateViewHolder, which also builds the two shared
 * typefaces on first use. onBindViewHolder styles each row against selectedFilter and attaches a
 * FilterItemClickListener that forwards the position to onEpgFilterClickListener.
 */
package ui.epg.filter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.ui.TextViewEx
import com.ncc.tv.platform.R
import core.epg.EpgFilterSettings
import app.content.loader.ViewUtils

class FilterAdapter(
    private val filterSettings: EpgFilterSettings,
    val onEpgFilterClickListener: FilterAdapter.OnFilterClickListener
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    private var selectedTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null

    /**
     * The count reads availableFilters directly, so changes to that list only show after a notify
     * call.
     */
    override fun getItemCount() = filterSettings.availableFilters.size

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val liveFilter = filterSettings.availableFilters[position]
        holder.filterText.text = liveFilter.display_name
        // When no filter is selected, the row's typeface and colour are left as they are.
        filterSettings.selectedFilter?.let { filter ->
            if (filter == liveFilter) {
                holder.filterText.typeface = selectedTypeface
                holder.filterText.setTextColor(ViewUtils.getColor(holder.filterText.context, R.color.white))
            } else {
                holder.filterText.typeface = regularTypeface
                holder.filterText.setTextColor(holder.defaultTextColors)
            }
        }
        // The position captured here is the one the click later reports.
        holder.filterText.setOnClickListener(FilterItemClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        if (selectedTypeface == null || regularTypeface == null) {
            selectedTypeface = Typeface.create("sans-serif-light", Typeface.BOLD)
            regularTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        }
        return FilterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.filter_item, parent, false)
        )
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val filterText: TextViewEx = itemView.findViewById(R.id.filter)
        /**
         * Captured before any styling, so unselected rows can be reset to the layout's own
         * colours.
         */
        val defaultTextColors = filterText.textColors
    }

    fun interface OnFilterClickListener {
        fun onFilterClick(index: Int)
    }
}
