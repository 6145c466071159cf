package player.session.task;

import android.content.DialogInterface;

import app.toast.alert.AlertBase;

/**
 * The "start-over expired" alert of the player: at most one is shown; its OK button runs the retry
 * that was last parked in pendingAction.
 */
public final class StartoverExpiredAlert {
    public static Runnable pendingAction;
    public static boolean showing;

    private StartoverExpiredAlert() {
    }

    public static final class OkListener implements AlertBase.ButtonListener {
        public static final OkListener INSTANCE = new OkListener();

        @Override
        public void onDialogButtonClicked(int which) {
            Runnable action = pendingAction;
            pendingAction = null;
            if (action != null) {
                action.run();
            }
        }
    }

    public static final class DismissListener implements DialogInterface.OnDismissListener {
        public static final DismissListener INSTANCE = new DismissListener();

        @Override
        public void onDismiss(DialogInterface dialog) {
            showing = false;
        }
    }
}
