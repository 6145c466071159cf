package app.startup.tasks

import android.content.Context
import app.di.AppComponent
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.AppManager
import rx.functions.Action0
import rx.functions.Action1

/**
 * Refreshes the settings store unless it was refreshed within the last five minutes or the
 * network is offline.
 */
class ConfigRefreshTask(context: Context) : ContextTask(context) {

    /** The startup sequence hands over the client config too; the settings store holds what is refreshed. */
    constructor(context: Context, clientConfig: ClientConfig) : this(context)

    companion object {
        /**
         * This value is shared by all instances, so the five-minute window holds across tasks in
         * the process. Starting at zero means the time test never skips the first run.
         */
        @JvmField
        var lastRefreshMillis: Long = 0
    }

    override fun execute() {
        AppManager.getModels().getSettingsStore().refresh().subscribe(
                object : Action0 {
                    override fun call() {
                        // The time is recorded only on success, so a failed refresh does not start
                        // the window.
                        lastRefreshMillis = System.currentTimeMillis()
                        taskComplete()
                    }
                },
                object : Action1<Throwable> {
                    override fun call(throwable: Throwable) {
                        taskError(throwable)
                    }
                })

    }

    override fun isCompleted(): Boolean {
        // 300000 ms is five minutes. For example, a refresh at t followed by a check at t+299999
        // ms counts as done.
        return ((System.currentTimeMillis() - ConfigRefreshTask.lastRefreshMillis < 300000) || !(AppManager.component as AppComponent).getNetworkManager().online)
    }
}
