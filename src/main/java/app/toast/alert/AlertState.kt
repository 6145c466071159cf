/*
 * Shared state for the one alert shown at a time; dialog and showing are stored in
 * AlertDisplayState.
 */
package app.toast.alert

import android.app.AlertDialog
import app.lifecycle.AppLifecycleListener
import com.symerex.client.connect.core.util.NetworkManager

/** Mutable state of the alert currently managed by [AlertManager].
 *
 */
object AlertState {
    var dialog: AlertDialog?
        get() = AlertDisplayState.current
        set(value) { AlertDisplayState.current = value }
    var showing: Boolean
        get() = AlertDisplayState.isVisible
        set(value) { AlertDisplayState.isVisible = value }
    var foregroundListener: AppLifecycleListener? = null
    var networkListener: NetworkManager.NetworkChangeListener? = null
    /**
     * dismissAlert sets this to false so AlertDismissListener2 skips the alert's own dismiss
     * listener and the fatal close broadcast.
     */
    var allowDismiss: Boolean = true
}
