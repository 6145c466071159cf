package app.ui.flow;

import android.app.Dialog;

import com.symerex.client.connect.mobile.MessageWarden;

import app.statemachine.Action;
import app.toast.DialogHolder;

/**
 * Uses the same checks as DismissCurrentDialogAction: it dismisses the warden's dialog only when
 * the holder exists, is active and its dialog is showing.
 */
public class DismissPendingDialogAction extends Action {
    public final MessageWarden messageWarden;

    public DismissPendingDialogAction(MessageWarden messageWarden) {
        this.messageWarden = messageWarden;
    }

    @Override
    public void run() {
        DialogHolder dialogHolder = messageWarden.dialogHolder;

        // The holder can be null before any dialog exists or after ClearActivityStateAction, so
        // the null check comes before reading active.
        if (dialogHolder != null && dialogHolder.active) {
            Dialog dialog = dialogHolder.dialog;
            if (dialog != null && dialog.isShowing()) {
                dialogHolder.dialog.dismiss();
            }
        }
    }
}
