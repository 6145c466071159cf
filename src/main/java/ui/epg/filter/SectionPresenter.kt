/*
 * Binds String items as the section header rows of the filtered EPG list, inflating the section
 * layout and setting its title text; the attach and detach hooks do nothing.
 */
package ui.epg.filter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ncc.tv.platform.R
import core.list.ListCallbacks
import ui.list.ItemPresenter

class SectionPresenter : ItemPresenter<String, SectionPresenter.SectionViewHolder> {
    override fun bindViewHolder(
        item: String?,
        holder: SectionViewHolder?,
        activity: Activity?,
        callbacks: ListCallbacks?
    ) {
        // A null holder skips binding, while a null item throws at item!!.
        holder?.apply {
            sectionTitle.text = item!!
        }
    }

    override fun createViewHolder(parent: ViewGroup?): SectionViewHolder {
        val viewHolder = SectionViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_epg_filter_section, parent, false)
        )
        return viewHolder
    }

    override fun onViewAttached(viewHolder: SectionViewHolder?) {}

    override fun onViewDetached(viewHolder: SectionViewHolder?) {}

    /**
     * The title view is looked up once per holder and reused across binds.
     */
    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.sectionTitle)
    }
}
