package app.toast.alert

import android.app.AlertDialog

/**
 * Listener notified when an alert dialog has been shown.
 */
interface AlertShownListener
{
    /**
     * Invoked when an alert is successfully shown.
     *
     * @param alert Alert that has been successfully shown
     */
    fun alertShown(alert: AlertDialog)
}
