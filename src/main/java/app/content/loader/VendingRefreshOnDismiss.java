/*
 * Dismiss listener for the purchase alert: it runs an optional caller action first, then refreshes
 * the vending session and logs refresh errors through VendingRefreshErrorLogger.
 */
package app.content.loader;

import android.content.DialogInterface;

import com.symerex.client.vending.VendingManager;

public final class VendingRefreshOnDismiss implements DialogInterface.OnDismissListener {

    private final Runnable action;

    public VendingRefreshOnDismiss(Runnable action) {
        this.action = action;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null action is skipped, and the refresh still runs.
        if (action != null) {
            action.run();
        }
        VendingManager.getInstance().getSession().refresh(VendingRefreshSuccessAction.INSTANCE,
                VendingRefreshErrorLogger.INSTANCE);
    }

}
