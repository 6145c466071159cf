/*
 * Shows one sub-navigation section as a paged grid of content and loads more pages into it. The
 * section model is resolved from four strings kept in the fragment arguments, so a fragment the
 * system recreates can rebuild it. onViewCreated builds the grid, the adapter and the loader
 * around one shared items list. onStart requests the first page, and the scroll listener drives
 * later pages. Each page is fetched on the io scheduler, appended on the main thread, and tracked
 * in one subscription that onDestroyView cancels.
 */
package com.symerex.client.connect.mobile.home.subnav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recents.ChannelRouter
import app.client.base.shared.core.LogTags
import app.logging.Logger2
import app.client.base.shared.core.ondemand.subnav.SubNavigationModel
import app.sources.ContentSourceHolder
import app.client.tv.main.core.content.modules.ContentListLoader
import app.toast.alert.ErrorAlert
import app.ui.flow.BaseAppFragment
import ui.list.ContentAdapter
import app.client.base.shared.ui.scroll.pagination.PaginationScrollListener
import app.common.CollectionUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants
import com.ncc.tv.platform.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * A child [BaseAppFragment] which shows a grid of content.
 */
class SubNavigationChildFragment(): BaseAppFragment() {
    /** The page; a fragment the system recreates (no-argument constructor) resolves it again from its arguments. */
    private var page: SubNavigationModel? = null
    /**
     * Rebuilds the model from the argument array on first use and caches it in page. Indexes 0 to
     * 3 must match the order the secondary constructor writes. This throws if the fragment has no
     * arguments or lacks ARG_PAGE.
     */
    private val model: SubNavigationModel
        get() = page ?: requireArguments().getStringArray(ARG_PAGE)!!
            .let { SubNavigationModel.forSection(it[0], it[1], it[2], it[3]) }.also { page = it }

    /**
     * Caches the model and also writes title, channel, sourceId and sourceType into the arguments,
     * in the order the model getter reads them back.
     */
    constructor(model: SubNavigationModel) : this() {
        page = model
        arguments = Bundle().apply {
            putStringArray(ARG_PAGE, arrayOf(model.title, model.channel, model.config.sourceId, model.config.sourceType))
        }
    }

    private var dataSourceHolder: ContentSourceHolder? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var emptyTitleView: TextView? = null
    private var adapter: ContentAdapter? = null
    private var subscription: Subscription? = null
    /**
     * One list instance shared by the adapter and the loader; loadNextPage only appends to it.
     */
    private val items: MutableList<ContentData> = mutableListOf()

    override fun getScreenName(): String =
        model.title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sub_navigation, container, false)
    }

    /**
     * onViewCreated runs before this, so dataSourceHolder is already set here; a restart with
     * items still loaded skips the request.
     */
    override fun onStart() {
        super.onStart()

        // Load the first page only if nothing has been loaded yet.
        if (dataSourceHolder != null && CollectionUtils.isEmpty(items)) {
            loadNextPage()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.details_recycler_view)
        progressBar = view.findViewById(R.id.details_spinner)
        emptyTitleView = view.findViewById(R.id.details_child_empty_title)

        // The span count comes from the presenter's integer resource; default to a single column.
        val presenter = ChannelRouter.presenterFor(model.channel)
        // A spanResId of -1 or lower means there is no resource, so the grid falls back to one
        // column.
        val spanCount = if (presenter.spanResId > -1) resources.getInteger(presenter.spanResId) else 1

        // Configure the grid and adapter.
        recyclerView?.layoutManager = GridLayoutManager(activity, spanCount)
        adapter = ContentAdapter(items, activity, presenter)
        val categoryConfig = model.config
        adapter?.loader = ContentListLoader(
            "",
            categoryConfig.sourceId,
            categoryConfig.sourceType,
            items,
            model.channel
        )
        recyclerView?.adapter = adapter
        // Fetch additional content as the user scrolls.
        recyclerView?.addOnScrollListener(PaginationScrollListener(this))
        // With no holder, loadNextPage returns at once, so the empty title is the only content
        // shown.
        dataSourceHolder = model.dataSourceHolder
        if (dataSourceHolder == null) {
            updateEmptyState()
        }
    }

    fun loadNextPage() {
        // Returns early when there is no holder or it has no data source.
        val dataSource = dataSourceHolder?.dataSource ?: return

        // Guard against loading multiple requests for a single page.
        if (dataSource.hasMorePages() && !dataSource.isLoading) {
            // Load next page.

            // Show the progress bar.
            progressBar?.visibility = View.VISIBLE

            // Cancels any existing subscriptions.
            if (subscription != null) {
                subscription?.unsubscribe()
            }

            // toList gathers the whole page into one emission. Loading runs on io and results
            // arrive on the main thread, so items and the views change only there.
            subscription = dataSource.loadPage(dataSourceHolder?.requestParams)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        if (CollectionUtils.isNotEmpty(result)) {
                            recyclerView?.visibility = View.VISIBLE
                            emptyTitleView?.visibility = View.GONE
                            items.addAll(result)
                            adapter?.notifyDataSetChanged()
                        }

                        // Runs even for an empty page, so an empty first page shows the empty
                        // title.
                        updateEmptyState()

                        progressBar?.visibility = View.GONE
                    },
                    { e ->
                        Logger2.getInstance()
                            .log(LogTags.TAG, EventConstants.LogLevel.ERROR,
                                "Failed to load more data with error: $e")
                        // Show the error when nothing has been loaded.
                        if (adapter != null && adapter?.getItemCount() == 0) {
                            ErrorAlert.Builder(e).show()
                            updateEmptyState()
                        }
                        progressBar?.visibility = View.GONE
                    }
                )
        }
    }

    private fun updateEmptyState() {
        emptyTitleView?.let {
            // A null adapter makes the comparison false, so the title stays hidden.
            val shouldShow = adapter?.getItemCount() == 0
            it.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        subscription?.unsubscribe()
        subscription = null
        // A page cut off here is loaded again when the view comes back.
        dataSourceHolder?.dataSource?.isLoading = false
        super.onDestroyView()
    }

    override fun onTitleChanged(title: String) {
        // Only rebinds the current items; the title argument is not used.
        adapter?.notifyDataSetChanged()
    }

    companion object {
        private const val ARG_PAGE = "sub_navigation_page"
    }
}
