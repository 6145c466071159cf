package app.toast

import android.app.Dialog

/**
 * Holds a dialog and whether it is active (shown and not yet dismissed); the Dialog*Listener wrappers keep
 * [active] up to date.
 */
class DialogHolder {
    @JvmField
    var dialog: Dialog? = null

    @JvmField
    var active: Boolean = false
}
