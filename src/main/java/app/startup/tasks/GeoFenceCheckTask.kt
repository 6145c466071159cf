/*
 * Asks a geo-fence service whether the user may use the app from the current location, as a
 * startup task. isCompleted skips the check when a feature flag or the client config key disables
 * it, or when the network is offline. execute calls the service and records the outcome as a
 * location event. Success completes the task, and any error other than HTTP 403 also completes it.
 * A 403 shows a fatal alert whose dismissal fails the task through GeoFenceDismissHandler.
 */
package app.startup.tasks

import android.content.Context
import app.di.AppComponent
import app.logging.Logger2
import app.recents.network.NetworkAddressHolder
import app.task.sequence.ContextTask
import app.toast.alert.ErrorAlert
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.browse.LocationEvent
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.platform.core.rest.GeoFenceServiceApi
import com.ncc.tv.platform.R
import retrofit2.HttpException
import rx.functions.Action0
import rx.functions.Action1

class GeoFenceCheckTask(context: Context, val clientConfig: ClientConfig): ContextTask(context) {

    val TAG = GeoFenceCheckTask::class.java.simpleName

    override fun isCompleted(): Boolean {
        val geoFenceDisable = "disable_geo_fence_check"
        // The preference is read, but its value does not take part in the check
        NetworkAddressHolder.read(R.string.pref_disable_geo_location_check)
        val geoFenceCheckDisabled: Boolean? = null

        // Any single disabling condition, or being offline, makes the task count as done.
        return geoFenceCheckDisabled == true || FeatureFlags.isGeoFenceCheckDisabled() || clientConfig.getBoolean(geoFenceDisable)
                || !(AppManager.component as AppComponent).getNetworkManager().online
    }

    override fun execute() {
        var models = AppManager.getModels()
        var serviceProvider = (models.component as AppComponent)
        var isGeoFencedConnector = serviceProvider.connectorProvider.get()
        val geoFenceApi = isGeoFencedConnector.getNewService(GeoFenceServiceApi::class.java)

        // toCompletable drops the response body, so only success or error decides the outcome.
        geoFenceApi.isGeoFenced().toCompletable().subscribe(object : Action0 {
            override fun call() {
                Logger2.getLog().log(TAG, LogLevel.INFO, "User is within the GeoFence")
                pingEloquaForLocationAvailibility("yes")
                taskComplete()
            }
        }, object : Action1<Throwable> {
            override fun call(t: Throwable?) {
                // The "no" status is recorded for every error, including the non-403 cases where
                // startup carries on.
                pingEloquaForLocationAvailibility("no")
                Logger2.getLog().log(TAG, LogLevel.ERROR, "GeoFence Error: $t")

                if (t is HttpException && t.code() == 403) {
                    // If HTTP error 403, the service API call is "geo-fenced" since the user is out of bounds of the location.
                    Logger2.getLog().log(TAG, LogLevel.ERROR, "User is outside the GeoFence")

                    val exception = SimpleException(ErrorType.GEO_LOCATION_ERROR)
                    val alert = ErrorAlert(exception)
                    alert.asFatal()
                    alert.error = exception
                    alert.showCTA = true
                    // The handler holds this task so that dismissing the alert ends it with
                    // taskError. Until then the task is neither completed nor failed.
                    alert.listener = GeoFenceDismissHandler(this@GeoFenceCheckTask)
                    alert.show()
                } else {
                    // If any other error than HTTP 403, continue with boot sequence. Assume user is in bounds.
                    taskComplete()
                }
            }
        })
    }

    /**
     * Stores the status on the shared event context before posting LocationEvent on the logger's
     * event bus.
     */
    fun pingEloquaForLocationAvailibility(status: String?) {
        Logger2.getLog().eventContext.locationInfo.ValidLocation = status
        Logger2.getLog().eventBus.events.onNext(LocationEvent())
    }
}
