/*
 * Turns a dialog dismiss into the ErrorAlert's error-dismiss callback with its error type;
 * ErrorAlert installs it only when that callback is set.
 */
package app.toast.alert;

import android.content.DialogInterface;

public final class AlertDismissListener implements DialogInterface.OnDismissListener {
	public final ErrorAlert alert;

	public AlertDismissListener(ErrorAlert alert) {
		this.alert = alert;
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public final void onDismiss(DialogInterface dialog) {
		alert.dismissListener.onUserDismissedError(alert.errorType);
	}
}
