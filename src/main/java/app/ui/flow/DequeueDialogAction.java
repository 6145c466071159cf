/*
 * State-machine action that drops the head of the warden's pending message queue, doing nothing
 * when the queue is empty.
 */
package app.ui.flow;

import com.symerex.client.connect.mobile.MessageWarden;

import app.statemachine.Action;

public class DequeueDialogAction extends Action {

    public final MessageWarden messageWarden;

    public DequeueDialogAction(MessageWarden messageWarden) {
        this.messageWarden = messageWarden;
    }

    @Override
    public void run() {
        // Queue.remove() throws NoSuchElementException on an empty queue, hence the check.
        if (!messageWarden.pendingQueue.isEmpty()) {
            messageWarden.pendingQueue.remove();
        }
    }
}
