/*
 * Binds ContentData items into program rows of the filtered EPG list and creates their view
 * holders. createViewHolder inflates the row layout, and ContentViewHolder looks up its child
 * views once. bindViewHolder then fills those views for each item: a play icon for live items, the
 * item's image through FrescoImage or a cleared image, a title chosen by category, two lines built
 * from TemplateFormatter templates, and a click listener that hands the item to the
 * ContentClickListener given in the constructor. The attach and detach hooks do nothing.
 */
package ui.epg.filter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.ncc.tv.platform.R
import app.common.CollectionUtils
import core.list.ListCallbacks
import app.content.loader.format.TemplateFormatter
import ui.list.ItemPresenter

class ContentPresenter(private val listener: ContentClickListener) :
    ItemPresenter<ContentData, ContentPresenter.ContentViewHolder> {
    override fun bindViewHolder(
        item: ContentData?,
        holder: ContentViewHolder?,
        activity: Activity?,
        callbacks: ListCallbacks?
    ) {
        // A null holder skips binding entirely, while a null item throws at item!! below.
        holder?.apply {
            playIcon.visibility = if (item!!.isLive) View.VISIBLE else View.GONE
            val recordingData = item.programData
            // An image is requested only when the item has images. Otherwise contentImage is
            // cleared.
            if (CollectionUtils.isNotEmpty(item.images)) {
                val imageBuilder = FrescoImage.Builder(contentImage)
                imageBuilder.setData(item)
                imageBuilder.setSize(2).load()
            } else {
                contentImage.setImageURI(null as String?)
            }

            // Movies show their own name, everything else the series name
            seriesTitle.text =
                if (recordingData.category.contains("movies"))
                    recordingData.name
                else
                    recordingData.series_name

            programTitle.text = TemplateFormatter.format(
                item,
                "{season_and_episode} - {title}"
            )
            airTimeText.text =
                TemplateFormatter.format(item, "{channel_name} - {time}")

            // The listener is replaced on every bind because holders are recycled, so a reused row
            // would otherwise still report the item it showed before.
            rootLayout.setOnClickListener(ContentItemClickListener(listener, item))
        }
    }

    override fun createViewHolder(parent: ViewGroup?): ContentViewHolder {
        val viewHolder = ContentViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_epg_filter_content, parent, false)
        )
        return viewHolder
    }

    override fun onViewAttached(viewHolder: ContentViewHolder?) {}

    override fun onViewDetached(viewHolder: ContentViewHolder?) {}

    /**
     * Child views are resolved once per holder, so binds don't repeat findViewById.
     */
    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.itemEpgFilterRoot)
        val contentImage: SimpleDraweeView = itemView.findViewById(R.id.contentImage)
        val playIcon: ImageView = itemView.findViewById(R.id.cell_icon_play)
        val seriesTitle: TextView = itemView.findViewById(R.id.seriesTitleText)
        val programTitle: TextView = itemView.findViewById(R.id.programTitleText)
        val airTimeText: TextView = itemView.findViewById(R.id.airTimeText)
    }
}
