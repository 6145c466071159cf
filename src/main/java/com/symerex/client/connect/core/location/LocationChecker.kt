package com.symerex.client.connect.core.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import java.lang.ref.WeakReference

/**
 * Finds the user's last known location through the platform location service, and asks the user for
 * the location permission (or to switch location on) when there is none to use.
 */
open class LocationChecker(private val context: Context) {

    enum class LOCATION_PERMISSION_STATUS {
        GRANTED,
        DENIED,
        NO_LOCATION_AVAILABLE
    }

    enum class LOCATION_MODE {
        LOCATION_DETECTION,
        LOCATION_REFRESH
    }

    class Permission(val status: LOCATION_PERMISSION_STATUS)

    /** A location found on the device; a mock location comes from a test provider. */
    class UserLocation(val latitude: Double, val longitude: Double, val isMock: Boolean, val permission: Permission)

    interface Callback {
        fun isEnabled(): Boolean
        fun onSuccess()
        fun onFailure(isAddressNotAvailable: Boolean)
    }

    /** The location found by the last check, or null when none was found. */
    @Volatile
    var location: UserLocation? = null
        private set

    private fun hasPermission(): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Looks up the newest last known location of any provider. Without the permission the check
     * succeeds with no location, so that the caller shows the permission request; with the
     * permission but no location the check fails with the address not available.
     */
    @Suppress("MissingPermission")
    open fun checkLocation(activity: Activity?, callback: Callback, mode: LOCATION_MODE) {
        if (!callback.isEnabled()) {
            return
        }
        currentActivity = activity?.let { WeakReference(it) }
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "checking location ({})", mode)
        if (!hasPermission()) {
            location = null
            callback.onSuccess()
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val found = manager?.getProviders(true)
                ?.mapNotNull { provider -> manager.getLastKnownLocation(provider) }
                ?.maxByOrNull { it.time }
        if (found == null) {
            location = null
            callback.onFailure(true)
            return
        }
        location = UserLocation(found.latitude, found.longitude, found.isFromMockProvider,
                Permission(LOCATION_PERMISSION_STATUS.GRANTED))
        callback.onSuccess()
    }

    /**
     * Asks for the location permission when it is missing, otherwise opens the location settings so
     * that the user can switch location on.
     */
    open fun showPermissionUi(status: LOCATION_PERMISSION_STATUS) {
        val activity = currentActivity?.get() ?: return
        Logger2.getInstance().log(TAG, LogLevel.INFO, "showing location permission UI for {}", status)
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE)
        } else {
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    /** The activity of the last check, used for the permission request. */
    private var currentActivity: WeakReference<Activity>? = null

    companion object {
        private const val TAG = "LocationChecker"
        const val REQUEST_CODE = 4100
    }
}
