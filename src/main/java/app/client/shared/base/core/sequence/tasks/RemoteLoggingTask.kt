package app.client.shared.base.core.sequence.tasks

import android.content.Context
import app.client.shared.base.core.di.AppServices
import app.common.CollectionUtils
import app.content.loader.AppUtils
import app.logging.remote.RemoteLoggingConfigLoader
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import rx.Completable
import java.util.Locale

/**
 * Fetches the remote logging configuration of the operator's partner (or of this device) from the core service,
 * stores it, and applies it to the app log (see [RemoteLoggingManager.updateLogging]). A failed fetch keeps the
 * stored configuration.
 */
class RemoteLoggingTask(context: Context, private val remoteLoggingManager: RemoteLoggingManager) : ContextTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        val deviceId = CollectionUtils.getDeviceId(context)
        val partnerId = remoteLoggingManager.resolvePartnerId(context)?.takeIf { it.isNotEmpty() } ?: deviceId
        val coreApi = (AppManager.serviceModule as AppServices.Component).restClient().coreServices
        val appVersion = AppUtils.getAppVersion(context)
        val loader = RemoteLoggingConfigLoader(context, coreApi, partnerId, context.packageName, appVersion,
                appVersion, android.os.Build.DISPLAY ?: "", deviceId)
        Completable.defer { loader.call() as Completable }
                .onErrorComplete()
                .subscribe {
                    remoteLoggingManager.updateLogging(context, AppManager.deviceType.name.lowercase(Locale.ROOT), false)
                    taskComplete()
                }
    }
}
