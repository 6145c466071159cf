package app.client.shared.base.core.lifecycle

import com.symerex.client.connect.core.lifecycle.AppLifecycle
import rx.functions.Action0

/** Relaunches the app through its startup activity, from the activity the user sees. */
class AppRestartAction(private val appLifecycle: AppLifecycle) : Action0 {
    override fun call() {
        appLifecycle.launchApp()
    }
}
