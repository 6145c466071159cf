package app.lifecycle

/**
 * A feature's listener of the app going to the foreground and to the background (see [AppLifecycleListener]).
 */
interface ForegroundListener : AppLifecycleListener
