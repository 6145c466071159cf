package app.startup.tasks

import android.content.Context
import app.logging.Logger2
import app.recents.device.DeviceManager
import app.task.sequence.ContextTask
import app.task.sequence.Task
import app.toast.alert.ErrorAlert
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistrationAlertCallback
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.rest.MobiErrorException
import rx.functions.Action0
import rx.functions.Action1

/**
 * Registers this device with the account again (an already registered device confirms its
 * registration). The outcome goes to [registrationListener]; with [showErrors] a failure is shown
 * first and reported once the user dismisses it, else a refusal is reported as the alert shows it.
 */
class DeviceRegistrationTask(
        context: Context,
        private val deviceManager: DeviceManager,
        private val showErrors: Boolean,
        registrationListener: Task.Listener?) : ContextTask(context) {

    init {
        listener = registrationListener
    }

    override fun isCompleted(): Boolean = deviceManager.isDisabled()

    override fun execute() {
        deviceManager.registerDevice()
                .subscribe(Action0 {
                    Logger2.getInstance().log(TAG, LogLevel.INFO, "device registration confirmed")
                    taskComplete()
                }, Action1<Throwable> { error ->
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "device registration failed: {}", error.toString())
                    if (showErrors) {
                        val callback = DeviceRegistrationAlertCallback(this)
                        ErrorAlert.Builder(ErrorType.GENERIC_ERROR).apply {
                            dismissListener = ErrorAlert.ErrorDismissListener { callback.invoke() }
                        }.show()
                    } else {
                        taskError(refusal(error))
                    }
                })
    }

    /** The platform's refusal of this device (an account at its device limit) says what happened: its message. */
    private fun refusal(error: Throwable): Throwable {
        val refused = MobiErrorException.translate(error) as? MobiErrorException ?: return error
        return if (refused.httpErrorCode in 400..499) SimpleException(refused.errorMessage, ErrorType.AUTHENTICATION_ERROR) else error
    }

    companion object {
        private const val TAG = "DeviceRegistration"
    }
}
