/*
 * Deregisters the device with the backend during startup, and reports itself done in advance when
 * there is nothing to deregister. isCompleted checks, in turn, age gating, a disabled manager, a
 * missing registered device, a missing admin profile id and lite UX mode. execute sends the access
 * token, admin profile id and native device id to the core API. On success the stored registered
 * device is cleared before the task completes. On failure an error alert is shown, and the task
 * completes only when that alert is dismissed or cannot be shown, through the two listener
 * classes.
 */
package app.startup.tasks

import android.content.Context
import app.recents.device.DeviceManager
import app.device.RequestTransformer
import app.settings.agegate.AgeGateConfig
import app.task.sequence.ContextTask
import app.toast.alert.ErrorAlert
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.MobiErrorException
import com.ncc.tv.platform.R
import common.Utils
import rx.functions.Action0
import rx.functions.Action1

/**
 * Startup task that deregisters the device.
 */
class DeviceDeregisterTask(val deviceManager: DeviceManager, context: Context) : ContextTask(context) {
    override fun isCompleted(): Boolean {
        // An age-gated device is never registered, so there is nothing to deregister.
        if (AgeGateConfig().isConnectAgeGated()) {
            return true
        }
        // Without a registered device there is no native device id to send, so the request is not
        // attempted.
        if (deviceManager.isDisabled() || deviceManager.registeredDevice == null) {
            return true
        }
        val adminProfile = deviceManager.profileManager.getAdminProfile()
        if (Utils.isNullOrEmpty(adminProfile?.profile_id)) {
            return true
        }
        // Lite UX mode also skips deregistration; in any other case execute must run.
        return deviceManager.profileManager.isLiteUXMode()
    }

    override fun execute() {
        val coreAPI = deviceManager.coreAPI
        val accessToken = deviceManager.authController.getAccessToken()
        val adminProfile = deviceManager.profileManager.getAdminProfile()
        // The registered device is cleared only on completion, so a later isCompleted returns
        // true; HTTP errors are translated before they reach the failure handler.
        coreAPI.deregisterDevice(accessToken, adminProfile?.profile_id, deviceManager.registeredDevice?.native_device_id)
                .doOnCompleted { deviceManager.registeredDevice = null }
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                .compose(RequestTransformer<Any>("Device Deregister", false))
                .subscribe(Action0 {
                    this@DeviceDeregisterTask.taskComplete()
                }, Action1<Throwable> { throwable ->
                    this@DeviceDeregisterTask.showDeregisterFailedError(ErrorType.GENERIC_ERROR, throwable)
                })
    }

    /**
     * A failure never errors the task; the two listeners set here are the only paths that complete
     * it afterwards.
     */
    private fun showDeregisterFailedError(errorType: ErrorType, throwable: Throwable) {
        val errorAlert = ErrorAlert(errorType)
        errorAlert.titleRes = R.string.unified_error_title
        errorAlert.messageRes = R.string.deregister_device_failed_message
        errorAlert.setErrorInfo("DLI", 3, throwable)
        errorAlert.actionName = "NONE"
        errorAlert.setDeferReportSending(false)
        errorAlert.errorDismissListener = DeregisterErrorDismissListener(this)
        errorAlert.failedToShowCallback = DeregisterRetryListener(this)
        errorAlert.show()
    }
}
