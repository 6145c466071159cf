package app.client.connect.shared.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** Helpers for the sign-in help screen. */
object CommonUtils {

    @JvmStatic
    fun isNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    /** The device's Android id, or "" when there is none. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
