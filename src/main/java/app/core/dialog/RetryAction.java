package app.core.dialog;

import android.content.DialogInterface;

import app.toast.alert.AlertBase;
import rx.functions.Action0;

/**
 * Button listener of a retry dialog: the positive (retry) button runs the action again; the other buttons only
 * close the dialog.
 */
public class RetryAction implements AlertBase.ButtonListener {
    public final Action0 action;

    public RetryAction(Action0 action) {
        this.action = action;
    }

    @Override
    public void onDialogButtonClicked(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && action != null) {
            action.call();
        }
    }
}
