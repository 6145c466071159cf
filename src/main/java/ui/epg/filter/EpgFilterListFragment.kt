/*
 * Shows programs that match the selected EPG filter as a list of titled sections and sends taps to
 * playback or catch-up. onCreateView builds an EpgFilterPresenter over the shared filter settings
 * and the app graph's EPG source. onViewCreated connects the RecyclerView to a ContentAdapter over
 * items, mapping String entries to SectionPresenter and ContentData entries to ContentPresenter.
 * onResume subscribes to the presenter's data source, and each emitted ProgramWindow appends its
 * title and programs to items; completion and hideLoading switch between the list and an
 * empty-state message. onViewCreated has to run before any emission, because onNext uses the
 * lateinit adapter.
 */
package ui.epg.filter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.util.NetworkUtil
import com.ncc.tv.platform.R
import app.common.CollectionUtils
import app.recents.ChannelRouter
import app.di.AppComponent as AppGraph
import core.epg.EpgFilterSettings
import app.core.errors.ErrorDialog
import app.core.dialog.RetryAction
import app.core.epg.filter.EpgFilterPresenter
import app.core.epg.filter.ProgramWindow
import app.logging.Logger2 as Logger
import app.navigation.CatchupUrlBuilder
import app.content.loader.dictionary.Dictionary
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import ui.list.ContentAdapter
import ui.list.PresenterRegistry
import app.playback.flow.PlaybackFlowController

class EpgFilterListFragment : Fragment(), EpgFilterPresenter.EpgFilterView {
    var presenter: EpgFilterPresenter? = null
    private var subscription: Subscription? = null
    /**
     * Backing list shared with the adapter: String section titles interleaved with ContentData
     * programs, added to only by onNext.
     */
    private val items = ArrayList<Any>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ContentAdapter
    /**
     * Set on the first onResume that has network, so loadData is triggered from here only once;
     * further loads come from the scroll listener.
     */
    private var dataRequested: Boolean = false
    private lateinit var progressBar: ProgressBar
    private lateinit var filterNoDataView: TextView
    /**
     * Main-thread handler, so showLoading and hideLoading can be called from any thread and still
     * change views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val messages: Dictionary = (AppManager.appGraph as AppGraph.RestComponent).provideDictionary()
    private val filterSettings = EpgFilterSettings.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        presenter =
            EpgFilterPresenter(filterSettings, this, (AppManager.appGraph as AppGraph.RestComponent).provideEpgSource())

        return LayoutInflater.from(container?.context)
            .inflate(R.layout.fragment_epg_filter_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        recyclerView.clearOnScrollListeners()
        // Dropping the subscription stops onNext and onError from reaching the views and the
        // adapter after destruction.
        subscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()

        // With no network, only a plain error dialog is shown and nothing is subscribed or loaded;
        // dataRequested stays false, so a later resume still requests data.
        val hasNetworkAccess = NetworkUtil.isNetworkAvailable(context)
        if (!hasNetworkAccess) {
            Logger.getInstance().log(
                "NET003DEBUG", LogLevel.DEBUG,
                "EPGFilterListFragment onResume() network not available"
            )
            Logger.getInstance().log("NET003DEBUG", LogLevel.DEBUG, "showNetworkErrorDialog")
            val networkDialog = ErrorDialog.Builder("No network available")
            networkDialog.setContext(context)
            networkDialog.show()
            return
        }

        // Any previous subscription is dropped first, so repeated resumes, including retries
        // through ResumeAction, don't leave several observers each appending sections to items.
        subscription?.unsubscribe()
        // Loading runs on the io scheduler and results arrive on the main thread, where items and
        // the adapter may be changed.
        subscription = presenter!!.dataSource.loadPrograms()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ProgramWindow> {
                override fun onCompleted() {
                    refreshViewState(this@EpgFilterListFragment)
                }

                override fun onError(error: Throwable) {
                    Logger.getInstance().log(
                        TAG, LogLevel.ERROR, "Error loading Data. $error"
                    )
                    Logger.getInstance().log(
                        "NET003DEBUG", LogLevel.DEBUG,
                        "error thrown during EPGFilterListFragment data fetch: {}, network available: {}",
                        error, NetworkUtil.isNetworkAvailable(context)
                    )
                    val errorDialog = ErrorDialog.Builder("EPGFilterListFragment data load error: $error")
                    // Retry reruns onResume through ResumeAction, which resubscribes and calls
                    // loadData if no data was requested yet.
                    errorDialog.retryAction = RetryAction(ResumeAction(this@EpgFilterListFragment))
                    errorDialog.error = error
                    errorDialog.setContext(context)
                    errorDialog.show()
                }

                override fun onNext(programWindow: ProgramWindow?) {
                    // Null windows and windows without programs add nothing, so no empty section
                    // headers appear.
                    if (programWindow != null && programWindow.programList.isNotEmpty()) {
                        // Section title followed by its programs
                        val curSize = items.size
                        items.add(programWindow.title)
                        items.addAll(programWindow.programList)
                        // The count includes the title row: with 5 items already present and 3
                        // programs, positions 5 to 8 are inserted, which is 4 rows.
                        adapter.notifyItemRangeInserted(curSize, programWindow.programList.size + 1)
                    }
                }
            })

        if (!dataRequested) {
            dataRequested = true
            presenter?.loadData()
        }
    }

    /**
     * Live items whose channel lookup passes CollectionUtils.allNotNull start playback of that
     * channel's route; everything else, including live items without a channel, opens catch-up for
     * the item.
     */
    private inner class ContentClickHandler : ContentClickListener {
        override fun onContentClick(contentData: ContentData) {
            val channel = AppManager.getModels().channelRepository.getChannel(contentData.channelId)
            if (contentData.isLive && CollectionUtils.allNotNull(channel)) {
                PlaybackFlowController.resolvePlaybackSilently(activity, ChannelRouter.route(channel), true)
            } else {
                CatchupUrlBuilder.openCatchup(activity, contentData, null, null, null)
            }
        }
    }

    override fun showLoading() {
        handler.post {
            progressBar.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        handler.post {
            progressBar.visibility = View.GONE
            // Re-evaluates the empty state once loading ends, in case nothing was appended.
            refreshViewState(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.epg_filter_recycler_view)
        progressBar = view.findViewById(R.id.epg_filter_spinner)
        filterNoDataView = view.findViewById(R.id.epg_filter_no_data)
        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        val registry = PresenterRegistry().apply {
            presenters[ContentData::class.java] = ContentPresenter(ContentClickHandler())
            presenters[String::class.java] = SectionPresenter()
        }
        adapter = ContentAdapter(items, activity, registry)
        recyclerView.adapter = adapter
        // Scrolling triggers presenter.loadData again through the ScrollListener callback.
        recyclerView.addOnScrollListener(ScrollListener { presenter?.loadData() })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = EpgFilterListFragment::class.java.simpleName

        // Shows the empty-state message when nothing matches the selected filter
        private fun refreshViewState(fragment: EpgFilterListFragment) {
            fragment.apply {
                when {
                    // With no items, the spinner and the list are hidden, and the message has
                    // {CATEGORY} replaced by the selected filter's display_name, or by an empty
                    // string when no filter is selected.
                    items.isEmpty() -> {
                        progressBar.visibility = View.GONE
                        recyclerView.visibility = View.GONE
                        filterNoDataView.visibility = View.VISIBLE
                        val selectedFilter = filterSettings.selectedFilter
                        val noCategoriesText = messages.getMessage(
                            R.string.no_filtered_program_message,
                            ImmutableMap.of(
                                "{CATEGORY}",
                                if (selectedFilter != null) selectedFilter.display_name else ""
                            )
                        )
                        filterNoDataView.text = noCategoriesText
                    }
                    else -> {
                        // This branch leaves the progress bar as it is; hideLoading hides it
                        // separately.
                        filterNoDataView.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
