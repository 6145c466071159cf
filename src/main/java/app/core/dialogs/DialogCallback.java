package app.core.dialogs;

import android.content.DialogInterface;

import app.toast.alert.AlertBase;

/**
 * Passes the buttons of a retry dialog to its {@link Dialogs.DialogListener}: the positive (retry) button to
 * onRetry, the negative button and a cancel (back) to onCancel.
 */
public class DialogCallback implements AlertBase.ButtonListener, DialogInterface.OnCancelListener {
    public final Dialogs.DialogListener listener;

    public DialogCallback(Dialogs.DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDialogButtonClicked(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onRetry();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            listener.onCancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancel();
    }
}
