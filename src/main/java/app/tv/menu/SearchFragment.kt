/*
 * Builds a search screen from SettingsOptions with one query field. The IME search action or Enter
 * starts a search on the io scheduler, maps the response through SearchResultMapper and lists the
 * titles on the main thread. Only the latest search is followed: a new query cancels the previous
 * subscription, and onDestroyView cancels it and drops the view references so late results are
 * ignored. Subclasses change the title and the kinds of content searched.
 */
package app.tv.menu

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.NavHost
import app.core.util.QueryParams
import app.logging.Logger2
import app.mainmenu.BaseModuleFragment
import app.settings.menu.SettingsOptions
import app.tv.deeplink.SearchResultMapper
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.ondemand.SearchRequest
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The TV search screen: a query field; submitting it searches programs, on-demand titles and series and lists
 * what was found; choosing a result opens it.
 */
open class SearchFragment : BaseModuleFragment() {
    private var screen: SettingsOptions? = null
    private var queryView: EditText? = null
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val options = SettingsOptions(inflater, container, screenTitle())
        val query = EditText(inflater.context)
        query.isSingleLine = true
        query.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Enter is checked as well as the IME action for key events that arrive without it. Only
        // ACTION_DOWN counts, so one press does not search twice.
        query.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event?.keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN)) {
                search(view.text.toString())
                true
            } else {
                false
            }
        }
        options.options.addView(query)
        screen = options
        queryView = query
        query.requestFocus()
        return options.root
    }

    override fun onDestroyView() {
        subscription?.unsubscribe()
        subscription = null
        screen = null
        queryView = null
        super.onDestroyView()
    }

    /** Title shown above the query field. */
    open fun screenTitle(): String = "Search"

    /** The kinds of content searched when the request names none. */
    open fun refTypes(): List<SearchRequest.RefType> =
            listOf(SearchRequest.RefType.VOD, SearchRequest.RefType.PROGRAM, SearchRequest.RefType.SERIES)

    /** Searches for [query] and lists the results. */
    fun search(query: String) {
        // A blank query is ignored and keeps the results already shown.
        if (query.isBlank()) return
        val params = QueryParams()
        params.params["title"] = query.trim()
        val request = SearchRequest(params)
        // Defaults from refTypes() are added only when the request has no kinds, which lets a
        // subclass override narrow the search.
        if (request.getRefTypes().isEmpty()) {
            refTypes().forEach { request.addRefType(it) }
        }
        // Cancelled so a slower earlier search cannot overwrite the results of this one.
        subscription?.unsubscribe()
        subscription = AppManager.getModels().onDemandModel
                .search(request)
                .flatMap(SearchResultMapper.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ results -> showResults(results) }, { error ->
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "Search for '{}' failed: {}", query, error)
                    // On failure the list is cleared and shows the empty-result text rather than
                    // stale results.
                    showResults(emptyList())
                })
    }

    private fun showResults(results: List<ContentData>) {
        // Null after onDestroyView, so a result that arrives late is dropped.
        val options = screen ?: return
        // The query field stays first; the results follow it.
        while (options.options.childCount > 1) {
            // Always removes index 1 until only the query field is left; for example, 4 children
            // take 3 removals.
            options.options.removeViewAt(1)
        }
        options.setText(if (results.isEmpty()) "No results" else null)
        for (content in results) {
            // The label falls back from title to name to an empty string.
            options.addOption(content.title ?: content.name ?: "") { open(content) }
        }
    }

    private fun open(content: ContentData) {
        // Nothing opens when the host is not a NavHost or has no fragment for the content.
        val host = navHost as? NavHost ?: return
        host.createFragmentFor(content, null)?.let { host.replaceFragment(it, true) }
    }

    override fun getTitle(): String = screenTitle()

    private companion object {
        const val TAG = "SearchFragment"
    }
}
