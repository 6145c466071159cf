package ui.list

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.client.tv.main.core.content.modules.ContentListLoader
import core.list.ListCallbacks

/**
 * RecyclerView adapter over a caller-owned list of items. Each row is created and bound by the
 * [ItemPresenter] the [PresenterRegistry] picks for the item; the list is read, not copied, so the
 * caller changes it and then notifies the adapter.
 */
class ContentAdapter(
    val items: List<Any?>,
    val activity: Activity?,
    val registry: PresenterRegistry
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** One presenter for every item. */
    constructor(items: List<Any?>, activity: Activity?, presenter: ItemPresenter<*, *>) :
            this(items, activity, PresenterRegistry(presenter))

    /** The loader that fills [items] page by page, when the list is paged. */
    var loader: ContentListLoader? = null

    var callbacks: ListCallbacks? = null

    override fun getItemCount(): Int = items.size

    fun size(): Int = items.size

    fun getItem(position: Int): Any? = items[position]

    /** Removes the items from [fromIndex] (inclusive) to [toIndex] (exclusive) and notifies. */
    fun removeRange(fromIndex: Int, toIndex: Int) {
        if (fromIndex >= toIndex) return
        @Suppress("UNCHECKED_CAST")
        (items as MutableList<Any?>).subList(fromIndex, toIndex).clear()
        notifyItemRangeRemoved(fromIndex, toIndex - fromIndex)
    }

    override fun getItemViewType(position: Int): Int = registry.viewTypeFor(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        registry.presenterForViewType(viewType).createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        registry.presenterFor(item).bindViewHolder(item, holder, activity, callbacks)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        registry.presenterForViewType(holder.itemViewType).onViewAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        registry.presenterForViewType(holder.itemViewType).onViewDetached(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        registry.presenterForViewType(holder.itemViewType).onViewRecycled(holder)
    }
}
