/*
 * Home page fragment: hands the module container a HomeSectionsProvider built from app-level
 * dependencies, and reports "Home" as its page name.
 */
package app.home

import app.datasource.HomeMenuProvider
import app.ui.modules.ModuleContainerFragment
import com.symerex.client.connect.core.AppManager

class HomeFragment: ModuleContainerFragment() {

    override fun createDataSource(): HomeMenuProvider {
        // Throws ClassCastException if the app component is not a RestComponent.
        val dependencies = AppManager.appComponent as app.di.AppComponent.RestComponent
        // requireContext throws if the fragment is not attached.
        return HomeSectionsProvider(requireContext(), dependencies.getAggregatorModel(), dependencies.getProfileManager(),
                        dependencies.getClientConfig(), dependencies.getDictionary())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): String? {
        return "Home"
    }

}
