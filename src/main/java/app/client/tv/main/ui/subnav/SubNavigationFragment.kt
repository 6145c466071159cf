/*
 * Builds the module page for a ContentConfig. Its data source loads the named sections through a
 * SectionsModel and takes both the menu title and the screen name from the config's title.
 */
package app.client.tv.main.ui.subnav

import app.client.tv.main.core.config.ContentConfig
import app.client.tv.main.core.content.modules.ContentListLoader
import app.datasource.HomeMenuProvider
import app.di.AppComponent
import app.sections.model.SectionsModel
import app.ui.modules.ModuleContainerFragment
import com.symerex.client.connect.core.AppManager
import rx.Observable

/**
 * The page an action button opens: a module page of the sections its screen configuration names.
 */
class SubNavigationFragment @JvmOverloads constructor(
    @JvmField var screenConfig: ContentConfig = ContentConfig()
) : ModuleContainerFragment() {

    override fun createDataSource(): HomeMenuProvider {
        val component = AppManager.dependencies as AppComponent.RestComponent
        val model = SectionsModel(component.getAggregatorModel(), requireContext())
        // Captured once, so replacing screenConfig later does not reach this source.
        val config = screenConfig
        return object : HomeMenuProvider {
            override fun fetchSections(vararg sections: String?): Observable<ContentListLoader> {
                // Names passed in win; none, or only nulls, falls back to the config's sections.
                val names = sections.filterNotNull().ifEmpty { config.sections.orEmpty() }
                return model.loadSections(*names.toTypedArray())
            }

            /**
             * A null title gives an empty menu title but a null screen name.
             */
            override fun getMenuTitle(): String = config.title ?: ""

            override fun getScreenName(): String? = config.title
        }
    }
}
