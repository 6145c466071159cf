/*
 * Dismisses the warden's current dialog, but only when a holder exists, the holder is marked
 * active and its dialog is showing; otherwise it does nothing.
 */
package app.ui.flow;

import android.app.Dialog;

import com.symerex.client.connect.mobile.MessageWarden;

import app.statemachine.Action;
import app.toast.DialogHolder;

public class DismissCurrentDialogAction extends Action {

    public final MessageWarden messageWarden;

    public DismissCurrentDialogAction(MessageWarden messageWarden) {
        this.messageWarden = messageWarden;
    }

    @Override
    public void run() {
        DialogHolder dialogHolder = messageWarden.dialogHolder;

        // The holder is null before any dialog is built and after ClearActivityStateAction has
        // run, so the null check comes before reading active.
        if (dialogHolder != null && dialogHolder.active) {
            Dialog dialog = dialogHolder.dialog;
            if (dialog != null && dialog.isShowing()) {
                dialogHolder.dialog.dismiss();
            }
        }
    }
}
