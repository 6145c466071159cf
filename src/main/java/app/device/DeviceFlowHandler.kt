package app.device

import com.symerex.client.connect.core.device.DeviceManagerHelper

/**
 * Handles the outcome of the default device flow: it hands the result of the check to the callback
 * the helper holds for the running startup task.
 */
class DeviceFlowHandler(private val helper: DeviceManagerHelper) : DeviceCheckCallback {
    override fun onSuccess() {
        helper.deviceCheckCallback?.onSuccess()
    }

    override fun onFailure(ex: Throwable) {
        helper.deviceCheckCallback?.onFailure(ex)
    }
}
