package app.startup.tasks

import android.content.Context
import app.device.DeviceCheckCallback
import app.device.DeviceFlowHandler
import app.di.AppComponent.RestComponent
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/**
 * Picks the device check from the helper's flow type and sequence type. It completes or fails only
 * through deviceCheckCallback.
 */
class DeviceCheckTask(val sequenceType: DeviceManagerHelper.SequenceType, val deviceManagerHelper: DeviceManagerHelper, appContext: Context) : ContextTask(appContext) {
    val deviceCheckCallback = object : DeviceCheckCallback {
        override fun onSuccess() {
            taskComplete()
        }

        override fun onFailure(ex: Throwable) {
            Logger2.getInstance().log("DeviceCheck", LogLevel.WARN, "onFailure taskError ${ex.message}")
            taskError(ex)
        }
    }

    override fun execute() {
        val helper = deviceManagerHelper
        helper.sequenceType = sequenceType
        helper.deviceCheckCallback = deviceCheckCallback
        Logger2.getInstance().log("DeviceManagerHelper", LogLevel.DEBUG,
                "FlowType is " + helper.flowType.name + ", and SequenceType is " + sequenceType.name)
        // Branching on ordinals ties this to the enums' declaration order, so reordering constants
        // changes the path. Flow 0 uses DeviceFlowHandler, flow 1 dispatches on the sequence type,
        // and any other flow completes at once.
        val flowOrdinal = helper.flowType.ordinal
        if (flowOrdinal != 0) {
            if (flowOrdinal == 1) {
                val sequenceOrdinal = sequenceType.ordinal
                // Sequence 1 starts the launch check. Sequence 0 registers the device, or runs
                // DeviceRegistrationTask when it is already registered.
                if (sequenceOrdinal != 0) {
                    if (sequenceOrdinal == 1) {
                        helper.startDeviceCheck("launch_sequence", null, helper.launchSequenceListener)
                    }
                    // No check belongs to any other sequence type; the task is done.
                    else {
                        taskComplete()
                    }
                } else if (helper.isDeviceRegistered()) {
                    DeviceRegistrationTask(helper.appContext, helper.deviceRegistry, false, helper.registrationListener).execute()
                } else {
                    helper.registerDevice()
                }
            }
            // Flow types above 1 start no check, so nothing would ever complete the task.
            else {
                taskComplete()
            }
        } else {
            helper.startDeviceCheck(null, DeviceFlowHandler(helper), null)
        }
    }

    override fun isCompleted(): Boolean {
        // Also counts as done when device checks are disabled in config.
        return deviceManagerHelper.isDeviceCheckDone() || !(AppManager.dependencies as RestComponent).getDeviceCheckConfig().enabled
    }
}
