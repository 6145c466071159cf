package ui.list

import androidx.recyclerview.widget.RecyclerView

/**
 * Picks the [ItemPresenter] for a list item by the item's class. Items of a class with no entry
 * (nor a registered superclass) use [defaultPresenter].
 */
class PresenterRegistry @JvmOverloads constructor(var defaultPresenter: ItemPresenter<*, *>? = null) {

    val presenters: MutableMap<Class<*>, ItemPresenter<*, *>> = LinkedHashMap()

    private val viewTypes = ArrayList<ItemPresenter<*, *>>()

    @Suppress("UNCHECKED_CAST")
    fun presenterFor(item: Any?): ItemPresenter<Any?, RecyclerView.ViewHolder> {
        val presenter = item?.let { findByClass(it.javaClass) } ?: defaultPresenter
            ?: throw IllegalStateException("No presenter for item $item")
        return presenter as ItemPresenter<Any?, RecyclerView.ViewHolder>
    }

    /** A stable view type per presenter: its own layout type when set, otherwise its index. */
    fun viewTypeFor(item: Any?): Int {
        val presenter = presenterFor(item)
        if (presenter.layoutType != 0) {
            return presenter.layoutType
        }
        var index = viewTypes.indexOf(presenter)
        if (index < 0) {
            viewTypes.add(presenter)
            index = viewTypes.size - 1
        }
        return VIEW_TYPE_BASE + index
    }

    @Suppress("UNCHECKED_CAST")
    fun presenterForViewType(viewType: Int): ItemPresenter<Any?, RecyclerView.ViewHolder> {
        val presenter = if (viewType >= VIEW_TYPE_BASE && viewType - VIEW_TYPE_BASE < viewTypes.size) {
            viewTypes[viewType - VIEW_TYPE_BASE]
        } else {
            (presenters.values + listOfNotNull(defaultPresenter)).first { it.layoutType == viewType }
        }
        return presenter as ItemPresenter<Any?, RecyclerView.ViewHolder>
    }

    private fun findByClass(itemClass: Class<*>): ItemPresenter<*, *>? {
        presenters[itemClass]?.let { return it }
        return presenters.entries.firstOrNull { it.key.isAssignableFrom(itemClass) }?.value
    }

    companion object {
        private const val VIEW_TYPE_BASE = 1000
    }
}
