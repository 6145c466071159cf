package app.client.shared.base.core.lifecycle

import android.app.Activity
import app.content.loader.DeviceInfo2

/**
 * Decides which activities belong to the app's own lifecycle (and so to the startup sequence),
 * and which launcher the app starts from.
 */
open class AppLauncher(val deviceInfo: DeviceInfo2) {

    /** The app's own activities; activities of libraries (sign-in, leak or test screens) are not. */
    open fun isAllowed(activity: Activity): Boolean {
        val name = activity.javaClass.name
        return APP_PACKAGES.any { name.startsWith(it) }
    }

    companion object {
        private val APP_PACKAGES = listOf("com.symerex.", "app.", "ui.", "e.a.a.a.")
    }
}
