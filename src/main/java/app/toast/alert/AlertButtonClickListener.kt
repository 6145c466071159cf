package app.toast.alert

import android.content.DialogInterface

/**
 * An OnClickListener that dismisses the `alert` after a button is pressed, provided that
 * [AlertBase.dismissOnButtonPress] is `true`.
 * Also delegates responsibility to the `onDialogButtonClicked` callback implementation
 * defined in `listener`, if defined.
 *
 * The `listener` can safely be left `null` if no further action is required after a
 * button is pressed.
 *
 */
class AlertButtonClickListener(val manager: AlertManager,
                               val alert: AlertBase,
                               val listener: AlertBase.ButtonListener?
) : DialogInterface.OnClickListener {

    /**
     * Dismissal happens before the listener callback, so the callback sees the AlertState already
     * cleared.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (alert.dismissOnButtonPress) {
            dialog.dismiss()
            AlertState.showing = false
            AlertState.dialog = null
        }

        if (listener != null) {
            if (listener is AlertBase.DialogButtonListenerBase) {
                listener.dialogInterface = dialog
            }

            // Neutral and negative pass through. Any other value, including BUTTON_POSITIVE and
            // list item indexes, is reported as -1, which equals BUTTON_POSITIVE.
            var which2 = -1
            when (which) {
                DialogInterface.BUTTON_NEUTRAL -> which2 = DialogInterface.BUTTON_NEUTRAL
                DialogInterface.BUTTON_NEGATIVE -> which2 = DialogInterface.BUTTON_NEGATIVE
            }

            listener.onDialogButtonClicked(which2)
        }
    }
}
