/*
 * Runs the startup location check. execute registers a foreground listener and starts a detection
 * unless one is already in progress. detectUserLocation stops the refresh timer, resets the
 * address holder, sets the shared poll interval from client config and asks the location checker
 * for a location. The task completes only on a real location, or on any location when
 * AppManager.isSupported is true; otherwise the permission UI is shown and the task stays open.
 * The static flags on LocationDetectionManager are shared state, and onFinished removes the
 * listener added in execute.
 */
package app.startup.tasks

import android.content.Context
import app.content.loader.DeviceInfo2
import app.di.AppComponent.RestComponent
import app.lifecycle.AppLifecycleListener
import app.logging.Logger2
import app.recents.network.NetworkAddressHolder
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.event.EventConstants
import app.common.CollectionUtils

internal class LocationCheckTask
/**
 * Constructor
 *
 * @param context the AppManager
 */(context: Context, private val locationDetectionManager: LocationDetectionManager, deviceInfo: DeviceInfo2) : ContextTask(context) {

    // On foreground it calls isCompleted only for its side effect, which clears the address holder
    // while the EPG cache is not loaded.
    private val lifecycleListener: AppLifecycleListener = object : AppLifecycleListener {
        override fun onForeground(wasBackground: Boolean, lowMemory: Boolean) {
            // on resume, check to see if we should continue
            this@LocationCheckTask.isCompleted()
        }

        override fun onBackground(wasChangingConfigurations: Boolean) {}
    }


    fun detectUserLocation() {
        Logger2.getInstance().log("LocationCheck", EventConstants.LogLevel.DEBUG, "Detecting User location")

        val locationChecker = (AppManager.dependencies as RestComponent).locationChecker

        val pollTime: Int = (AppManager.dependencies as RestComponent).clientConfig.getInt("location_poll_interval")

        // Stopping the timer and resetting the address holder makes the new detection start with
        // no cached address; the timer is restarted only on success.
        locationDetectionManager.stopRefreshTimer()

        NetworkAddressHolder.reset()

        // no override poll time is configured
        val lmaoOverridePollTime: String? = null

        if (CollectionUtils.isNotEmpty(lmaoOverridePollTime)) {
            NetworkAddressHolder.reset()

            LocationDetectionManager.pollTime = pollTime

            Logger2.getInstance().log("LocationDetectionManager",
                    EventConstants.LogLevel.DEBUG,
                    "LMAO Override Poll Time set! " + LocationDetectionManager.pollTime)
        } else {
            // no one is telling us what to do. Go with client config
            LocationDetectionManager.pollTime = pollTime
        }

        val locationDetectionCallback: LocationChecker.Callback = object : LocationChecker.Callback {
            override fun isEnabled(): Boolean {
                return true
            }

            override fun onSuccess() {
                val logLevel = EventConstants.LogLevel.DEBUG

                val location = locationChecker.location
                // For example, a null or mock location where AppManager.isSupported is false shows
                // the permission UI and leaves the task open, while with isSupported true even a
                // mock location completes the task.
                if ((location == null || location.isMock) && !AppManager.isSupported) {
                    Logger2.getInstance().log("LocationCheck",
                            logLevel,
                            "Mock or No User Location! Show user interactive UI.")

                    // With no location at all, the UI is told that no location is available
                    // instead of being given a permission status.
                    val permission = if (location != null) location.permission.status else LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE

                    locationChecker.showPermissionUi(permission)
                } else {
                    Logger2.getInstance().log("LocationCheck", logLevel,
                            "Got User Location! Set Location Refresh Timer and complete task.")

                    LocationDetectionManager.isLocationDetectionInProgress = false
                    LocationDetectionManager.isLocationDetectionComplete = true

                    locationDetectionManager.startRefreshTimer(false)

                    // task is complete
                    this@LocationCheckTask.taskComplete()
                }
            }

            override fun onFailure(isAddressNotAvailable: Boolean) {
                Logger2.getInstance().log("LocationCheck", EventConstants.LogLevel.DEBUG, "Got Failure while retrieving location")
                // Only an unavailable address shows the permission UI; any other failure leaves
                // the task waiting, with the in-progress flag still set.
                if (isAddressNotAvailable) {
                    locationChecker.showPermissionUi(LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE)
                }
            }
        }

        // Set before the check so that a second execute does not start a parallel detection; it is
        // cleared only on the success path.
        LocationDetectionManager.isLocationDetectionInProgress = true

        (AppManager.dependencies as RestComponent).locationChecker.checkLocation(AppManager.currentActivity, locationDetectionCallback, LocationChecker.LOCATION_MODE.LOCATION_DETECTION)
    }

    override fun execute() {
        // add listener so we can check again later, if this task's not complete
        AppManager.getAppLifecycle().addListener(lifecycleListener)

        // If no detection, run it
        if (!LocationDetectionManager.isLocationDetectionInProgress) {
            detectUserLocation()
        }
    }

    // Returns true in every case that gets past the cast; its only work is clearing the address
    // holder while the EPG cache is not loaded.
    override fun isCompleted(): Boolean {
        val activity = context as AppManager

        val restComponent: RestComponent? =
                AppManager.dependencies as RestComponent
        val epgStore = restComponent!!.epgStore

        // Clear the network address holder if the epg cache is not loaded
        if (!epgStore.cache.isLoaded) {
            NetworkAddressHolder.clear()
        }

        // if no exception is thrown, task is complete
        return true
    }

    override fun onFinished() {
        super.onFinished()

        // remove listener
        AppManager.getAppLifecycle().removeListener(lifecycleListener)
    }
}
