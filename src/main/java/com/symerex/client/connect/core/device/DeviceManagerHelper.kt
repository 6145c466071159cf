package com.symerex.client.connect.core.device

import android.content.Context
import app.content.loader.PreferenceStore
import app.device.DeviceCheckCallback
import app.logging.Logger2
import app.recents.device.DeviceManager
import app.task.sequence.Task
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * Runs the device-limit check of the startup and sign-in sequences: a device signing in is
 * registered with the account, and on each launch a registered device confirms its registration
 * (an account over its device limit fails the check). The outcome goes to [deviceCheckCallback].
 */
class DeviceManagerHelper(private val deviceManager: DeviceManager,
                          private val loginController: LoginController,
                          private val clientConfig: ClientConfig,
                          private val sharedPrefsManager: PreferenceStore,
                          val appContext: Context,
                          private val appLifecycle: AppLifecycle?) {

    /** The sequence that runs the check; the order of the constants is the check's dispatch order. */
    enum class SequenceType {
        LOGIN, FOREGROUND
    }

    /** How the check is made: one check for every sequence, per sequence, or none. */
    enum class FlowType {
        DEFAULT, SEQUENCE, NONE
    }

    var sequenceType: SequenceType = SequenceType.FOREGROUND
    var deviceCheckCallback: DeviceCheckCallback? = null

    @Volatile
    private var checkDone = false

    val flowType: FlowType
        get() = if (deviceManager.enabled) FlowType.SEQUENCE else FlowType.NONE

    /** The device registry the registration tasks use. */
    val deviceRegistry: DeviceManager
        get() = deviceManager

    /** Reports a registration made by a registration task to the running check. */
    val registrationListener: Task.Listener = object : Task.Listener {
        override fun onCompleted() = finish(null)

        override fun onError(throwable: Throwable) = finish(throwable)
    }

    /** Reports the launch check to the running check. */
    val launchSequenceListener: Task.Listener = registrationListener

    fun isDeviceCheckDone(): Boolean = checkDone

    fun isDeviceRegistered(): Boolean = deviceManager.registeredDevice != null

    /** Registers this device with the signed-in account. */
    fun registerDevice() {
        deviceManager.registerDevice().subscribe({ finish(null) }, { error -> finish(error) })
    }

    /**
     * Checks this device against the account: a registered device confirms its registration, a new
     * one is registered. [callback] or [listener] hears the outcome.
     */
    fun startDeviceCheck(reason: String?, callback: DeviceCheckCallback?, listener: Task.Listener?) {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Device check ({}) for {}", reason ?: sequenceType.name,
                if (loginController.authController.isLoggedIn()) "signed-in user" else "no user")
        if (!loginController.authController.isLoggedIn()) {
            // Nobody to check against yet (the sign-in registers the device): the check is not done,
            // a later start makes it.
            (callback ?: deviceCheckCallback)?.onSuccess()
            return
        }
        deviceManager.registerDevice().subscribe({ report(null, callback, listener) }, { error -> report(error, callback, listener) })
    }

    private fun report(error: Throwable?, callback: DeviceCheckCallback?, listener: Task.Listener?) {
        checkDone = error == null
        when {
            callback != null -> if (error == null) callback.onSuccess() else callback.onFailure(error)
            listener != null -> if (error == null) listener.onCompleted() else listener.onError(error)
        }
    }

    private fun finish(error: Throwable?) {
        checkDone = error == null
        val callback = deviceCheckCallback ?: return
        if (error == null) callback.onSuccess() else callback.onFailure(error)
    }

    companion object {
        private const val TAG = "DeviceManagerHelper"
    }
}
