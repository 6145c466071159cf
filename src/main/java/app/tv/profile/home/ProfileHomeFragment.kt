package app.tv.profile.home

import app.datasource.HomeMenuProvider
import app.home.HomeSectionsProvider
import app.ui.modules.ModuleContainerFragment
import com.symerex.client.connect.core.AppManager

/**
 * The home page of the active profile: the home sections (rows of content) for that profile.
 */
open class ProfileHomeFragment : ModuleContainerFragment() {

    override fun createDataSource(): HomeMenuProvider {
        val dependencies = AppManager.appComponent as app.di.AppComponent.RestComponent
        return HomeSectionsProvider(requireContext(), dependencies.getAggregatorModel(), dependencies.getProfileManager(),
                dependencies.getClientConfig(), dependencies.getDictionary())
    }

    override fun getPageName(): String? = "Home"
}
