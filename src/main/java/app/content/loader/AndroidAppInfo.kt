package app.content.loader

import android.content.Context
import java.util.Locale

/**
 * The app's own info (version, locale, advertising id) as the startup tasks and analytics read it.
 */
open class AndroidAppInfo(context: Context) : DeviceInfo3(context) {

    /** The locale the app's resources are shown in. */
    fun getLocaleInfo(): Locale = getLocale()
}
