package app.util

import com.symerex.client.connect.core.AppManager

/** Resource helpers for code without a context. */
object ResUtils {
    @JvmStatic
    fun getString(resId: Int): String = AppManager.getContext().getString(resId)
}
