package app.recents.device

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.rest.CoreAPI
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Completable
import rx.Single

/**
 * The devices registered to the user's account: the platform limits how many devices an account
 * may use, so this device is registered with the signed-in account (and deregistered again).
 * The startup chain hands it its services.
 */
object DeviceManager {

    @JvmField
    val instance: DeviceManager = this

    @JvmStatic
    lateinit var coreApi: CoreAPI
    @JvmStatic
    lateinit var authController: AuthController
    @JvmStatic
    lateinit var profileManager: ProfileManager
    @JvmStatic
    lateinit var loginController: LoginController

    /** True when the client config switches the device-limit check off. */
    @JvmStatic
    var isDisabled: () -> Boolean = { true }
    @JvmStatic
    var deviceId: () -> String = { "" }
    @JvmStatic
    var deviceType: () -> DeviceType = { DeviceType.MOBILE }

    /** This device as the platform registered it, or null before registration. */
    @Volatile
    var registeredDevice: RegisteredDevice? = null

    val coreAPI: CoreAPI
        get() = coreApi

    /** Whether the device-limit check runs. */
    val enabled: Boolean
        get() = !isDisabled()

    /** Registers this device with the active profile's account; a device already registered is confirmed. */
    fun registerDevice(): Completable = Completable.defer {
        val profileId = profileManager.getActiveProfileId()
        if (profileId.isNullOrEmpty()) {
            return@defer Completable.error(IllegalStateException("No active profile to register the device with"))
        }
        val request = RegisteredDevice(deviceId(), AppManager.deviceName, deviceType().name.lowercase())
        deviceApi().registerDevice(profileId, request)
                .doOnSuccess { registeredDevice = it }
                .toCompletable()
    }

    private fun deviceApi(): DeviceApi = AppManager.dependencies.provideSecureRestConnector().getNewService(DeviceApi::class.java)

    /** A device of the account, as the core service registers it. */
    class RegisteredDevice(
            @JvmField var native_device_id: String? = null,
            @JvmField var device_name: String? = null,
            @JvmField var device_type: String? = null)

    /** The core service's device registration. */
    interface DeviceApi {
        @POST("core/v5/profiles/{profile_id}/devices")
        fun registerDevice(@Path("profile_id") profileId: String, @Body device: RegisteredDevice): Single<RegisteredDevice>
    }
}
