package app

import android.content.Context
import android.view.accessibility.AccessibilityManager
import app.di.AppComponent
import app.di.AppComponent.RestComponent
import app.epg.EpgRepositoryImpl
import app.recents.ComponentProvider
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.SearchDetailsResponse
import rx.Observable

/**
 * The app's models as the screens reach them through `AppManager.models`: the programme guide
 * (channels and current programmes, under the names the callers use), on-demand search, the REST
 * connectors and the accessibility state, all taken from the dependency graph.
 */
class Models(private val graph: RestComponent) {

    /** The application-wide component the graph belongs to. */
    val component: AppComponent?
        get() = AppManager.component

    /** The guide's channels and programmes. */
    val channelRepository: EpgRepositoryImpl
        get() = graph.epgRepository

    @get:JvmName("settingsStoreValue")
    val settingsStore: EpgRepositoryImpl
        get() = graph.epgRepository

    fun getSettingsStore(): EpgRepositoryImpl = graph.epgRepository

    val epgModel: EpgRepositoryImpl
        get() = graph.epgRepository

    fun getChannelStore(): EpgRepositoryImpl = graph.epgRepository

    /** On-demand search. */
    val onDemandModel: OnDemandModel = OnDemandModel()

    /** Whether a screen reader is on (cards then get spoken descriptions). */
    val downloadQueue: AccessibilityState = AccessibilityState()

    val restConnector: MobiRestConnector
        get() = graph.mobiRestConnector

    fun restConnector(): MobiRestConnector = graph.mobiRestConnector

    /** The connector of the guide services. */
    val serviceProvider: MobiRestConnector
        get() = graph.mobiRestConnector

    /** The connector of the identity services. */
    val secondaryConnector: MobiRestConnector
        get() = graph.restConnectorSix

    /** Searches the guide's on-demand and programme content. */
    inner class OnDemandModel {
        fun search(request: SearchRequest): Observable<SearchDetailsResponse> =
            graph.guideApi.searchDetails(request.toParams())
    }

    /** The state of the device's accessibility services. */
    inner class AccessibilityState {
        private fun manager(): AccessibilityManager? =
            AppManager.appContext?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

        fun isEnabled(): Boolean {
            val manager = manager() ?: return false
            return manager.isEnabled && manager.isTouchExplorationEnabled
        }

        fun isActive(): Boolean = isEnabled()
    }

    companion object {
        @JvmStatic
        fun getClientConfig(): ClientConfig = ComponentProvider.getClientConfig()

        /** The configuration the feature switches of the client configuration are read from. */
        @JvmStatic
        fun getFeatureConfig(): ClientConfig = ComponentProvider.getClientConfig()
    }
}
