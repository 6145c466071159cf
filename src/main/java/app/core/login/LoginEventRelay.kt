package app.core.login

import com.symerex.client.connect.core.login.LoginListener

/**
 * The login listener the app registers while it is in the foreground; the lifecycle unregisters it
 * when the app goes to the background.
 */
object LoginEventRelay {
    @JvmStatic
    var listener: LoginListener? = null
}
