package app.lifecycle

/**
 * Told when the app comes to the foreground or goes to the background.
 */
interface AppLifecycleListener {
    /** The app is in the foreground; first is true the first time, startupComplete once startup finished. */
    fun onForeground(first: Boolean, startupComplete: Boolean)

    /** The app went to the background. */
    fun onBackground(startupComplete: Boolean)
}
