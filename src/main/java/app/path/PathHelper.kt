package app.path

import android.content.Context
import com.ncc.tv.platform.R
import com.symerex.client.connect.core.AppManager

/**
 * Builds the app's own deep links: the "<scheme>://" prefix followed by a path resource.
 */
object PathHelper {

    @JvmStatic
    val context: Context
        get() = AppManager.context!!

    @JvmStatic
    fun getPathPrefix(): String = context.getString(R.string.scheme) + "://"
}
