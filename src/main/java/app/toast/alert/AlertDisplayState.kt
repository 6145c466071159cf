package app.toast.alert

import android.app.AlertDialog

/**
 * Whether an alert is on screen, and its dialog. [AlertState] reads and writes the same two values, so the
 * manager's state and [AlertBase.isAlertVisible]/[AlertBase.resetDialog] always agree.
 */
object AlertDisplayState {
    @JvmField
    @Volatile
    var isVisible: Boolean = false

    @JvmField
    @Volatile
    var current: AlertDialog? = null
}
