package app.lifecycle

/**
 * Told by the app lifecycle when the app comes to the foreground or goes to the background.
 */
interface AppForegroundListener {
    fun onForeground(isForegroundLaunch: Boolean, isRetainConfigChange: Boolean)
    fun onBackground(isConfigChange: Boolean)
}
