package app.client.shared.base.core.lifecycle

/** Log tags of the app lifecycle. */
object LifecycleLogTags {
    const val TAG = "AppLifecycle"
}
