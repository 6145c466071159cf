/*
 * Dismiss listener for warden dialogs. After a dialog closes it fires "showToShow" if messages
 * remain queued, or "showToIdle" if the queue is empty.
 */
package app.ui.flow;

import android.content.DialogInterface;

import com.symerex.client.connect.mobile.MessageWarden;

public final class QueueAdvanceDismissListener implements DialogInterface.OnDismissListener {

    public final MessageWarden messageWarden;

    public QueueAdvanceDismissListener(MessageWarden messageWarden) {
        this.messageWarden = messageWarden;
    }

    @Override
    public final void onDismiss(DialogInterface anInterface) {
        // The queue is checked when the dialog closes, so it reflects any entries removed while
        // the dialog was up.
        if (!messageWarden.pendingQueue.isEmpty()) {
            messageWarden.stateTransitions.transition("showToShow");
        } else {
            messageWarden.stateTransitions.transition("showToIdle");
        }
    }
}
