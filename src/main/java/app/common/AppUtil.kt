package app.common

import android.content.Context
import com.symerex.client.connect.core.device.DeviceUtils

/** Small app-wide helpers. */
object AppUtil {
    /** The device's Android id, or "" when it has none. */
    @JvmStatic
    fun getDeviceId(context: Context?): String = DeviceUtils.getDeviceId(context)

    @JvmStatic
    fun isNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()
}
