/*
 * Shows network-error alerts through ErrorAlert.Builder. The no-connection alert exits the app and
 * the process when the user dismisses it. The queueable settings alert opens Wi-Fi settings from
 * its positive button, while its neutral and negative buttons run the caller's callbacks and then
 * dismiss. The two defaults variants only fill in labels and callbacks before calling
 * showNetworkSettingsDialog.
 */
package app.content.loader

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import app.toast.alert.AlertBase
import app.toast.alert.ErrorAlert
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.ncc.tv.platform.R

/**
 * An object to hold network connection error dialog initializers
 */
object NetworkErrorDialogs {
    @JvmStatic
    fun showNoConnectionDialog(onDismiss: Runnable?) {
        val builder = ErrorAlert.Builder(ErrorType.NETWORK_ERROR)
        builder.titleId = R.string.no_network_error_title
        builder.messageId = R.string.network_connection_error
        builder.analyticsType = "No connection"
        builder.dismissListener = object : ErrorAlert.ErrorDismissListener {
            override fun onUserDismissedError(errorType: ErrorType) {
                // The caller's callback runs before the exit calls, so it is the only chance to
                // act on dismissal.
                onDismiss?.run()
                AppManager.appLifecycle.startupManager.exitApp()
                SearchUtils.exitProcess()
            }
        }
        builder.dismissOnNetworkRestored = true
        builder.positiveButtonTextId = R.string.exit_app
        builder.show()
    }

    @JvmStatic
    fun showNetworkSettingsDialog(
        onDismiss: Runnable?,
        onNegative: Runnable?,
        onNeutral: Runnable?,
        neutralTextId: Int,
        negativeTextId: Int
    ) {
        val builder = ErrorAlert.Builder(ErrorType.NETWORK_ERROR)
        builder.titleId = R.string.no_network_error_title
        builder.messageId = R.string.network_connection_error
        builder.analyticsType = "No connection"
        builder.dismissListener = object : ErrorAlert.ErrorDismissListener {
            override fun onUserDismissedError(errorType: ErrorType) {
                onDismiss?.run()
            }
        }
        builder.queueable = true
        builder.positiveButtonTextId = R.string.network_settings
        builder.neutralButtonTextId = neutralTextId
        builder.negativeButtonTextId = negativeTextId
        builder.dismissDefaultListener = false
        builder.setCancelable(false)
        builder.buttonListener = object : AlertBase.DialogButtonListenerBase() {
            override fun onDialogButtonClicked(which: Int) {
                when (which) {
                    // The positive button opens Wi-Fi settings with request code 0 and leaves the
                    // alert showing; when there is no current activity, nothing happens.
                    DialogInterface.BUTTON_POSITIVE -> AppManager.appLifecycle.currentActivity?.startActivityForResult(
                        Intent(Settings.ACTION_WIFI_SETTINGS), 0
                    )
                    DialogInterface.BUTTON_NEUTRAL -> {
                        onNeutral?.run()
                        // Each callback runs before the dismiss, and both steps are skipped safely
                        // when the callback or the dialog is null.
                        dialogInterface?.dismiss()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        onNegative?.run()
                        dialogInterface?.dismiss()
                    }
                }
            }
        }
        builder.show()
    }

    @JvmStatic
    fun showNetworkSettingsDialogWithDefaults(
        onDismiss: Runnable? = null,
        onNegative: Runnable? = null,
        onNeutral: Runnable? = null,
        neutralTextId: Int = R.string.continue_alert_button_title,
        negativeTextId: Int = R.string.retry
    ) {
        showNetworkSettingsDialog(
            onDismiss, onNegative, onNeutral,
            neutralTextId, negativeTextId
        )
    }

    /** The same dialog, whose retry button runs [retryAction] and whose neutral button, labelled [closeButtonTextId], closes it. */
    fun showNetworkSettingsDialogWithDefaults(retryAction: Runnable?, closeButtonTextId: Int) {
        // onDismiss and onNeutral are null, so the neutral button only dismisses, and retryAction
        // is wired to the negative button.
        showNetworkSettingsDialog(null, retryAction, null, closeButtonTextId, R.string.retry)
    }
}
