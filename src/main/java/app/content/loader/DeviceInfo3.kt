/*
 * Reads the app version and the locale from the Context on every access. It also holds advertising
 * id fields that other code fills in, such as the Rx consumer that writes advertisingId.
 */
package app.content.loader

import android.content.Context
import android.content.pm.PackageManager
import java.util.Locale

/**
 * Provides the app version, locale and advertising id info of the device.
 */
open class DeviceInfo3(val context: Context) : DeviceInfoSource {
    open val appVersion: String
        get() = try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // The version name is trimmed; a package that cannot be found yields an empty string.
            pInfo.versionName.trim()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    var advertisingId: String = ""
    var adLimitEnabled: Boolean = false
    open val localeString: String
        get() = getLocale().toString().lowercase(Locale.getDefault())
    open val localeTag: String
        get() {
            val locale = getLocale()
            // Gives "en-US" for en_US; a locale with no country still keeps the dash, as "en-".
            return locale.language + "-" + locale.country
        }

    fun getLocale(): Locale {
        val resources = context.resources
        // Uses the primary locale of the current resources configuration.
        return resources.configuration.locale
    }

}
