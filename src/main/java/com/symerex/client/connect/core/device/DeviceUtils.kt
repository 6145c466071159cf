package com.symerex.client.connect.core.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** Device identity helpers. */
object DeviceUtils {
    /** The device's Android id, or "" when it has none (or there is no context yet). */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context?): String =
            context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }.orEmpty()
}
