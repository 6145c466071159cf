package app.toast.alert

import android.app.Activity

/**
 * Shows the alerts of [AlertBase] (one presenter serves all of them, see [AlertBase.setAlertPresenter]).
 */
interface AlertPresenter {
    /** Shows [alert] on [activity], or queues it for the next activity in front when [activity] is null. */
    fun showAlert(alert: AlertBase, activity: Activity?)

    /** Dismisses the alert on screen, if any. */
    fun dismissAlert()
}
