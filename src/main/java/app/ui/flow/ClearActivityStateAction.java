/*
 * State-machine action that drops the warden's dialog holder and clears the "activity" blackboard
 * entry. A later EulaDialogAction then finds no activity and shows nothing.
 */
package app.ui.flow;

import com.symerex.client.connect.mobile.MessageWarden;

import app.statemachine.Action;
import app.statemachine.Blackboard;

public class ClearActivityStateAction extends Action {

    public final MessageWarden messageWarden;

    public ClearActivityStateAction(MessageWarden messageWarden) {
        this.messageWarden = messageWarden;
    }

    @Override
    public void run() {
        messageWarden.dialogHolder = null;
        Blackboard blackboard = this.blackboard;
        // Guards against the action being run without a blackboard.
        if (blackboard != null) {
            blackboard.put("activity", null);
        }
    }
}
