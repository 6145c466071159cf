/*
 * Supplies the home menu: section loading is delegated to a SectionsModel, and the title is picked
 * from the dictionary. The lite title applies only when the profile is in lite UX mode and the
 * client config selects the lite main navigation. Otherwise the standard title is used.
 */
package app.home

import android.content.Context
import app.aggregator.AggregatorModel
import app.datasource.HomeMenuProvider
import app.content.loader.dictionary.Dictionary
import app.client.tv.main.core.content.modules.ContentListLoader
import app.sections.model.SectionsModel
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.ncc.tv.platform.R
import rx.Observable

class HomeSectionsProvider(context  : Context,
                           aggregatorModel: AggregatorModel,
                           private val profileManager: ProfileManager,
                           private val clientConfig: ClientConfig,
                           private val dictionary: Dictionary)
    : HomeMenuProvider {

    /**
     * Created once per provider, so every fetchSections call shares this model.
     */
    private val model = SectionsModel(aggregatorModel, context)

    override fun fetchSections(vararg sections: String?): Observable<ContentListLoader> {
        return this.model.loadSections(*sections)
    }

    override fun getMenuTitle(): String {
        // Both conditions must hold. The String == comparison is null-safe, so a missing
        // "main_nav" value falls through to the standard title.
        return if (profileManager.isLiteUXMode() && clientConfig.getConfigValue("main_nav") == "tv_lite") {
            dictionary.getString(R.string.home_menu_lite)
        } else {
            dictionary.getString(R.string.home_menu)
        }
    }

    override fun getScreenName(): String? {
        return "Home"
    }

}
