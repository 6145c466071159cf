/*
 * Dialog that lists EPG filters through a FilterAdapter and scrolls to the selected filter when it
 * is created. Closing or dismissing it clears the selected filter.
 */
package ui.epg.filter

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ncc.tv.platform.R
import app.toast.BaseDialog
import core.epg.EpgFilterSettings

class FilterListDialog(
    context: Context,
    private val filterSettings: EpgFilterSettings = EpgFilterSettings.getInstance(),
    private val onFilterClickListener: FilterAdapter.OnFilterClickListener
) : BaseDialog(context) {
    private lateinit var filterRecyclerView: RecyclerView

    override fun dismiss() {
        // Dismissing by any path clears the selection on the EpgFilterSettings singleton, not on
        // the filterSettings passed in.
        super.dismiss()
        EpgFilterSettings.getInstance().selectedFilter = null
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.filter_list_dialog)

        findViewById<TextView>(R.id.tv_close)
            .setOnClickListener {
                dismiss()
                filterSettings.selectedFilter = null
            }

        filterRecyclerView = findViewById(R.id.filter_list)
        filterRecyclerView.adapter = FilterAdapter(filterSettings, onFilterClickListener)
        filterRecyclerView.layoutManager = LinearLayoutManager(context)

        // Bring the currently selected filter into view
        val selectedFilter = filterSettings.selectedFilter
        val availableFilters = filterSettings.availableFilters
        if (selectedFilter != null) {
            // Scrolling happens only for an index above 0: index 0 is already at the top, and -1
            // means the selected filter is not among availableFilters.
            val idx = availableFilters.indexOf(selectedFilter)
            if (idx > 0) {
                filterRecyclerView.scrollToPosition(idx)
            }
        }
    }
}
