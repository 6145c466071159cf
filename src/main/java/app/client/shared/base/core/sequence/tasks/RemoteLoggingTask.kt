package app.client.shared.base.core.sequence.tasks

import android.content.Context
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import java.util.Locale

/**
 * Applies the remote logging settings of the current client configuration (and TV provider) to the
 * app log.
 */
class RemoteLoggingTask(context: Context, private val remoteLoggingManager: RemoteLoggingManager) : ContextTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        remoteLoggingManager.updateLogging(context, AppManager.deviceType.name.lowercase(Locale.ROOT), false)
        taskComplete()
    }
}
