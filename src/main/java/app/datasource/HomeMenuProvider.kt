package app.datasource

import app.client.tv.main.core.content.modules.ContentListLoader
import rx.Observable

/**
 * The source of a module page: its modules, and the title and page name it is shown with.
 */
interface HomeMenuProvider {

    /** The modules of the given sections; with none, the page's own sections. */
    fun fetchSections(vararg sections: String?): Observable<ContentListLoader>

    fun getMenuTitle(): String

    fun getScreenName(): String?

    /** All the page's modules. */
    fun load(): Observable<ContentListLoader> = fetchSections()

    fun getTitle(): String = getMenuTitle()

    fun getPageName(): String? = getScreenName()
}
