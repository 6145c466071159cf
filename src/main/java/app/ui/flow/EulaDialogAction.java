/*
 * State-machine action that shows the EULA overlay. It takes the activity from the blackboard, and
 * acts only if an activity is present and the head of the warden's pending queue is 0. It then
 * builds a DialogHolder, inflates the EULA layout, wires the accept, show, dismiss and cancel
 * listeners, shows the dialog and fills in the text and links. Finally it fires "showToIdle"; on
 * dismissal, QueueAdvanceDismissListener fires the next transition. The head entry is only peeked,
 * never removed, and the work must happen on the main thread.
 */
package app.ui.flow;

import android.app.Dialog;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.mobile.MessageWarden;
import com.ncc.tv.platform.R;

import app.content.loader.dictionary.Dictionary;
import app.logging.Logger2;
import app.recents.BaseActivity;
import app.statemachine.Action;
import app.statemachine.Blackboard;
import app.toast.DialogButtonListener;
import app.toast.DialogCancelListener;
import app.toast.DialogDismissListener;
import app.toast.DialogHolder;
import app.toast.DialogShowListener;

public class EulaDialogAction extends Action {

    public final MessageWarden messageWarden;

    public EulaDialogAction(MessageWarden messageWarden) {
        this.messageWarden = messageWarden;
    }

    @Override
    public void run() {
        Blackboard blackboard = this.blackboard;
        EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
        // The blackboard is used without a null check, so this action needs one attached before
        // run().
        Object value = blackboard.data.get("activity");
        BaseActivity activity;
        try {
            // The cast inside this log call is what detects a wrong type. A ClassCastException
            // sends control to the catch block, which treats the entry as having no activity.
            Logger2.getInstance().log(Blackboard.TAG, level,
                    "StateMachine, Get BLACKBOARD_DATA: Key=[{}], Value=[{}]", "activity",
                    value == null ? "null" : BaseActivity.class.cast(value).toString());
            activity = value != null ? BaseActivity.class.cast(value) : null;
        } catch (ClassCastException e) {
            Logger2 logger = Logger2.getInstance();
            logger.log(Blackboard.TAG, level, "StateMachine, Get BLACKBOARD_DATA: Value " + value
                    + " is not an instance of class " + BaseActivity.class.toString());
            activity = null;
        }

        // With no activity or an empty queue the action returns quietly, with no dialog and no
        // state transition.
        if (activity != null && !messageWarden.pendingQueue.isEmpty()) {
            MessageWarden warden = this.messageWarden;
            // A head value of 0 selects the EULA dialog; any other value leaves the queue and
            // state machine untouched.
            int nextMessage = warden.pendingQueue.peek().intValue();
            if (!warden.pendingQueue.isEmpty() && nextMessage == 0) {
                DialogHolder dialogHolder = new DialogHolder();
                // The holder is published to the warden before showing, so the dismiss actions and
                // ClearActivityStateAction can reach it.
                warden.dialogHolder = dialogHolder;
                EulaCancelListener eulaCancelListener = EulaCancelListener.instance;
                EulaAcceptListener eulaAcceptListener = new EulaAcceptListener(activity);
                EulaOverlayShowListener eulaShowListener = EulaOverlayShowListener.instance;
                // The dismiss listener chooses the next transition from the queue as it stands
                // when the dialog closes.
                QueueAdvanceDismissListener eulaDismissListener = new QueueAdvanceDismissListener(warden);
                // Inflated with no parent, so this view becomes the dialog's content as it is.
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_eula, null);

                // the dialog may only be shown from the main thread
                if (Looper.myLooper() == null || Looper.getMainLooper() == null) {
                    // myLooper() is null on a thread that has no Looper, such as a plain
                    // background thread.
                    throw new IllegalThreadStateException("Looper is null");
                }
                if (!Looper.myLooper().equals(Looper.getMainLooper())) {
                    throw new IllegalThreadStateException("Show method should be called from main thread");
                }
                // The dialog is built and shown only while the holder is not marked active.
                if (!dialogHolder.active) {
                    dialogHolder.dialog = new Dialog(activity, R.style.OverlayDialog);
                    // The accept button's click reaches EulaAcceptListener through a
                    // DialogButtonListener that also holds the dialog holder.
                    DialogButtonListener acceptButtonListener =
                            new DialogButtonListener(dialogHolder, eulaAcceptListener, R.id.acceptBtn, -1);
                    view.findViewById(R.id.acceptBtn).setOnClickListener(acceptButtonListener);
                    dialogHolder.dialog.setOnShowListener(new DialogShowListener(dialogHolder, eulaShowListener));
                    dialogHolder.dialog.setOnDismissListener(
                            new DialogDismissListener(dialogHolder, eulaDismissListener));
                    dialogHolder.dialog.setOnCancelListener(new DialogCancelListener(dialogHolder, eulaCancelListener));
                    dialogHolder.dialog.setContentView(view);
                    // Showing a dialog over a destroyed activity's window fails, so the holder is
                    // marked inactive instead.
                    if (!activity.isDestroyed()) {
                        dialogHolder.dialog.show();
                    } else {
                        dialogHolder.active = false;
                    }
                }
                // These views belong to the dialog's content, so text and listeners set after
                // show() still appear in the displayed dialog.
                if (view != null) {
                    ((TextView) view.findViewById(R.id.eula_message))
                            .setText(Html.fromHtml(Dictionary.getInstance()
                                    .getFormattedString(R.string.eula_overlay_text,
                                            ImmutableMap.of("{PRODUCT}",
                                                    Dictionary.getInstance().getString(R.string.app_name)))));
                    ((TextView) view.findViewById(R.id.terms)).setOnClickListener(new TermsClickListener(activity));
                    ((TextView) view.findViewById(R.id.privacy))
                            .setOnClickListener(new PrivacyPolicyClickListener(activity));
                }
                // Fires whether or not show() ran, including the destroyed-activity case.
                warden.stateTransitions.transition("showToIdle");
            }
        }
    }
}
