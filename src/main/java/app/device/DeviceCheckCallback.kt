package app.device

/** Told how a device check or registration ended. */
interface DeviceCheckCallback {
    fun onSuccess()
    fun onFailure(ex: Throwable)
}
